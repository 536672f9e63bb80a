/*
 * Holds one download payload: the file url and an optional service state, which Gson reads from
 * the JSON key service-state.
 */
package ua.elrabex.music.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Download data container. */
public class DownloadData implements Serializable {

  private static final long serialVersionUID = 2544245726394921062L;

  private String url;
	
	@SerializedName("service-state")
	private ServiceState serviceState;

	public String getUrl() {
		return url;
	}

	public ServiceState getServiceState() {
		return serviceState;
	}
	
}

/*
 * Holds the account's service status, its downloads left and the end of its free period, read from
 * hyphenated JSON keys. DownloadContext hands it to the AuthManager.
 */
package ua.elrabex.music.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**  
 * service extended state model
 */
public class ServiceState implements Serializable {

  private static final long serialVersionUID = -4922600066860461734L;

  private String status;
	/**
	 * When the key is missing from the JSON, the int keeps its default of 0.
	 */
	@SerializedName("service-downloads-left")
	private int serviceDownloadsLeft;
	/**
	 * Null when the key is absent from the JSON.
	 */
	@SerializedName("free-period-to")
	private Date freePeriodTo;
	
	public String getStatus() {
		return status;
	}
	
	public int getServiceDownloadsLeft() {
		return serviceDownloadsLeft;
	}

	public void setServiceDownloadsLeft(int serviceDownloadsLeft) {
		this.serviceDownloadsLeft = serviceDownloadsLeft;
	}

	public Date getFreePeriodTo() {
		return freePeriodTo;
	}

	public void setFreePeriodTo(Date freePeriodTo) {
		this.freePeriodTo = freePeriodTo;
	}
	
	@Override
	public String toString() {
		return "ServiceState [serviceState=" + status + ", serviceDownloadsLeft="
				+ serviceDownloadsLeft + ", freePeriodTo=" + freePeriodTo + "]";
	}
	
	
	
}

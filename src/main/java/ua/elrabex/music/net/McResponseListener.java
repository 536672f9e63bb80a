/*
 * Base Volley listener that routes each McResponse to onSuccess with its data or to onFailure with
 * its McError. onFailure does nothing unless overridden. The constructor casts the application
 * context to MusicClubApplication.
 */
package ua.elrabex.music.net;

import android.content.Context;

import com.android.volley.Response;

import ua.elrabex.music.MusicClubApplication;

public abstract class McResponseListener<D> implements Response.Listener<McResponse<D>> {
	private MusicClubApplication app;
	public McResponseListener(Context context) {
		app = (MusicClubApplication) context.getApplicationContext();
	}

	@Override
	public void onResponse(McResponse<D> response) {
		if (response.isSuccess()) {
			this.onSuccess(response.getData());
		} else {
			this.onFailure(response.getError());
		}
	}

    protected abstract void onSuccess(D data);

	protected void onFailure(McError error) {
    }
}

/*
 * Parses a download response whose data is a DownloadData and, through one shared static analyzer,
 * passes any service state it carries to the app's AuthManager before turning the data's url
 * string into the returned Uri. The constructor's type token tells the parent to read a
 * GenericResponse<DownloadData>. getAnalyzer returns that same analyzer, cast to whatever context
 * type the caller asks for.
 */
package ua.elrabex.music.app.api.context;

import android.content.Context;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.stanfy.serverapi.response.ContextAnalyzer;
import com.stanfy.serverapi.response.ParserContext;

import ua.elrabex.music.app.AuthManager;
import ua.elrabex.music.app.ElrabexMusic;
import ua.elrabex.music.app.model.DownloadData;
import ua.elrabex.music.app.model.GenericResponse;
import ua.elrabex.music.app.model.ServiceState;

/**
 * Download request context: updates the service state and resolves the download URL.
 */
public class DownloadContext extends GenericModelParserContext<DownloadData>{

	private static final ContextAnalyzer<DownloadContext> ANALYZER = new ContextAnalyzer<DownloadContext>() {
		@Override
		public Uri analyze(DownloadContext parserContext, Context systemContext) {
			DownloadData data = (DownloadData) parserContext.getModel();
			
			ServiceState sState = data.getServiceState();
			// With no service state in the response, the AuthManager's current state is left as it
			// was.
			if(sState != null) {
				// Assumes the application object is ElrabexMusic, or the cast fails.
				AuthManager authManager = ((ElrabexMusic)systemContext.getApplicationContext()).getAuthManager();
				authManager.setState(sState);
			}
			
			return Uri.parse(data.getUrl());
		}
	};
	
	public DownloadContext() {
		super(new TypeToken<GenericResponse<DownloadData>>(){});
	}
	
	@Override @SuppressWarnings("unchecked")
	protected <T extends ParserContext> ContextAnalyzer<T> getAnalyzer() { return (ContextAnalyzer<T>) ANALYZER; }

}

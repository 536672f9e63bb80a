/*
 * Records exceptions in a small ring of log files in the app's external files directory, and can
 * echo them to the Android log. The constructor installs the object as the default uncaught
 * exception handler, keeping the previous one, and reads its settings through AndroidHelper
 * metadata lookups. Both reporting methods build an entry with createLogLine and append it through
 * writeToExcepFile, which gets its target from getCurrentExcepFile. Only uncaughtException marks
 * the entry, and only it then passes the exception to the previous handler.
 */
package ua.elrabex.music.exception;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ua.elrabex.music.util.AndroidHelper;

public class ExceptionCatcher implements Thread.UncaughtExceptionHandler
{

	private Thread.UncaughtExceptionHandler mDefaultCatcher;

	private static final String ENABLE_STACK_LOGGING_KEY = "ua.sdg.music_club.exception.enableStackLogging";

	private static final String FILE_NUMBER_KEY	= "ua.sdg.music_club.exception.filesNumber";
	private static final String FILE_MAX_SIZE_KEY	= "ua.sdg.music_club.exception.fileMaxSize";
	private static final String FILE_BASE_NAME_KEY	= "ua.sdg.music_club.exception.fileBaseName";

	private static final String ENABLE_ANDROID_TRACING_KEY	= "ua.sdg.music_club.exception.enableAndroidTracing";
	private static final String TRACING_TAG_KEY	= "ua.sdg.music_club.exception.androidTracingTag";

	private int mLogFilesCount;
	private int mLogFileMaxSize;
	private String mLogFileBaseName;
	private boolean mEnableExceptionStackLogging;
	private boolean mEnableAndroidTrace;
	private String mAndroidTraceTag;

	private File[] mLogFiles;

	private int mCurrentLogFileIndex;

	public ExceptionCatcher(Context context)
	{
		mDefaultCatcher = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);

		mEnableExceptionStackLogging
				= AndroidHelper.getContextMetadata(context).getBoolean(ENABLE_STACK_LOGGING_KEY);

		mLogFileBaseName
				= AndroidHelper.getContextMetadata(context).getString(FILE_BASE_NAME_KEY);

		mLogFilesCount
				= AndroidHelper.getContextMetadata(context).getInt(FILE_NUMBER_KEY);

		mLogFileMaxSize
				= AndroidHelper.getContextMetadata(context).getInt(FILE_MAX_SIZE_KEY);

		mEnableAndroidTrace
				= AndroidHelper.getContextMetadata(context).getBoolean(ENABLE_ANDROID_TRACING_KEY);

		mAndroidTraceTag
				= AndroidHelper.getContextMetadata(context).getString(TRACING_TAG_KEY);

		mLogFiles = new File[mLogFilesCount];
		// Going from the last file down, the final assignment picks the lowest-numbered file still
		// under the size limit. For example, with 3 files where .01 is full and the others are
		// not, the index ends at 1 (.02). If no file qualifies, the index keeps its default of 0.
		for (int i = mLogFilesCount - 1; i >= 0; --i)
		{
			// Suffixes are two-digit and 1-based, so index 0 is base.01 and index 11 is base.12.
			mLogFiles[i] = new File(context.getExternalFilesDir(null),
					mLogFileBaseName + String.format(".%02d", i + 1));
			if (mLogFiles[i].length() < mLogFileMaxSize)
			{
				mCurrentLogFileIndex = i;
			}
		}
	}

	public void caughtException(Thread t, Throwable e)
	{
		final String logLine = createLogLine(new Date(), e, false);

		writeToExcepFile(logLine);
		if (this.mEnableAndroidTrace)
		{
			Log.e(mAndroidTraceTag, logLine);
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e)
	{
		final String logLine = createLogLine(new Date(), e, true);

		writeToExcepFile(logLine);
		if (this.mEnableAndroidTrace)
		{
			Log.e(mAndroidTraceTag, logLine);
		}

		// This runs after logging so the entry is written before the previous handler, which on
		// Android normally ends the process.
		mDefaultCatcher.uncaughtException(t, e);
	}

	/**
	 * Synchronized so that concurrent writes and index rotation do not interleave. Nothing is
	 * written unless external storage is mounted. Any failure, including a zero file count that
	 * leaves mLogFiles empty, drops the entry silently.
	 */
	private synchronized void writeToExcepFile(String logLine)
	{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			FileWriter fileWriter = null;
			try
			{
				fileWriter = new FileWriter(getCurrentExcepFile(), true);
				fileWriter.write(logLine);
				fileWriter.flush();
			}
			catch (Exception e)
			{
				// failures while writing the log are ignored
			}
			finally
			{
				if (fileWriter != null)
				{
					try
					{
						fileWriter.close();
					}
					catch (Exception e)
					{
						// ignored
					}
				}
			}
		}
	}

	/**
	 * Entry layout is a US-locale timestamp, ' - ERROR - ', the message, an optional tab-indented
	 * Cause line, the UNCAUGHT marker when uncaught, an optional indented stack trace, and a final
	 * newline.
	 */
	private String createLogLine(Date caughtDate, Throwable t, boolean uncaught)
	{
		final String LINE_END = "\n";
		final String TITLE_MARGIN = "\t";

		final String format = "yyyy-MM-dd HH:mm:ss.SSS";

		String logLine = new SimpleDateFormat(format, Locale.US).format(caughtDate) +
				" - ERROR - " + t.getMessage() +
				(t.getCause() == null ? "" : LINE_END + TITLE_MARGIN + "Cause: " + t.getCause().getMessage()) +
				(uncaught ? TITLE_MARGIN + TITLE_MARGIN + "! ! ! !  UNCAUGHT ! ! ! !" : "") ;

		if (mEnableExceptionStackLogging)
		{
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			t.printStackTrace(printWriter);
			final String stackTrace = writer.toString();
			printWriter.close();
			logLine += LINE_END + TITLE_MARGIN + stackTrace;
		}

		return logLine + LINE_END;
	}

	/**
	 * Rotates only once the current file is strictly over the limit. The index wraps to the next
	 * slot and that slot's old file is deleted so writing starts empty. For example, with 3 files
	 * at index 2, (2 + 1) % 3 = 0, so .01 is deleted and reused.
	 */
	private File getCurrentExcepFile()
	{
		if (mLogFiles[mCurrentLogFileIndex].length() > mLogFileMaxSize)
		{
			mCurrentLogFileIndex = (mCurrentLogFileIndex + 1) % mLogFilesCount;
			mLogFiles[mCurrentLogFileIndex].delete();
		}

		return mLogFiles[mCurrentLogFileIndex];
	}
}

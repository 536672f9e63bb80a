/*
 * Static helpers for an Android music app's UI. They read an embedded cover image from MP3 files,
 * pick a language code, convert sizes and validate EditText input. Each validator except
 * isTextValid trims the field text. On failure it focuses the field, sets an error message from
 * resources and attaches a watcher that clears that error on the next edit. Other helpers size a
 * ListView to its full content and classify the screen as tablet or phone. The class holds no
 * mutable state.
 */
package ua.elrabex.music.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import ua.elrabex.music.R;

public class UiHelper {

    public static final String LOCALE_UKRAINE = "uk"; //$NON-NLS-1$

    public static final String LOCALE_RUSSIAN = "ru"; //$NON-NLS-1$

    /**
     * Returns a decoded cover only for paths ending in "mp3" after trimming and lowercasing; other
     * paths give null without opening the file, and so does a file with no embedded picture.
     */
    public static Bitmap readLocalTrackCover(final String filePath) {
        return isMP3(filePath)? getEmbeddedBitmap(filePath) : null;
    }

    /**
     * Opens the file with MediaMetadataRetriever and decodes the embedded picture bytes. The
     * finally block releases the retriever even if setDataSource throws, and any exception from
     * release is ignored so it cannot replace the result or the original exception.
     */
    private static Bitmap getEmbeddedBitmap(final String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mMmr = new MediaMetadataRetriever();
        try {
            mMmr.setDataSource(filePath);
            byte[] artBytes =  mMmr.getEmbeddedPicture();
            if(artBytes!=null) {
                bitmap = BitmapFactory.decodeByteArray(artBytes, 0, artBytes.length);
            }
        } finally {
            try {
                mMmr.release();
            } catch (Exception ignored) {
            }
        }
        return bitmap;
    }

    private static boolean isMP3(final String filePath) {
        // A plain suffix match on "mp3", e.g. " Song.MP3 " becomes "song.mp3" and matches.
        return filePath.trim().toLowerCase().endsWith("mp3");
    }

    /**
     * Returns "ru" or "us" when the default locale language is one of those, ignoring case, and
     * "uk" for every other language, e.g. "de" skips both checks, becomes "UK" and is returned as
     * "uk".
     */
    public static String getLocal() {
        String language = Locale.getDefault().getLanguage();
        if (!language.equalsIgnoreCase("RU") && !language.equalsIgnoreCase("US")) { //$NON-NLS-1$ //$NON-NLS-2$
            if (language.equalsIgnoreCase("UA")) { //$NON-NLS-1$
                language = "UK"; //$NON-NLS-1$
            } else {
                language = "UK"; //$NON-NLS-1$
            }
        }
        return language.toLowerCase();
    }

    /**
     * Multiplies by the display density and truncates toward zero, e.g. 10.5 dp at density 1.5
     * gives 15.75, returned as 15.
     */
    public static int convertDipToPix(final Context context, final float dip) {
        float deviceDensity = context.getResources().getDisplayMetrics().density;
        return (int) (dip * deviceDensity);
    }

    /**
     * Puts the cursor after the last character.
     */
    public static void setSelectionToTheEnd(final EditText edt) {
        edt.setSelection(edt.getText().length());
    }

    public static String trimTextViewContent(final TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * Focuses the field, then 200 ms later sends a synthetic down and up touch at (0,0) so the
     * field reacts as if tapped. new Handler() binds to the calling thread's Looper, so this must
     * run on a thread that has one, such as the UI thread.
     */
    public static void openKeyboardForEditText(final EditText et) {
        et.requestFocus();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                 et.dispatchTouchEvent(MotionEvent
                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                0, 0, 0));
                 et.dispatchTouchEvent(MotionEvent
                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                0, 0, 0));
            }
        }, 200);
    }

    /**
     * Returns true for empty or whitespace-only text, and only then focuses the field, shows the
     * empty-field error and adds the clearing watcher.
     */
    public static boolean isEditTextContentEmpty(final Context context, final EditText editText) {
        boolean isEmpty;
        if (!TextUtils.isEmpty(trimTextViewContent(editText))) {
            isEmpty = false;
        } else {
            isEmpty = true;
            editText.requestFocus();
            editText.setError(context.getString(R.string.error_validation_empty_field));
            addErrorDiscardingTextChangedListener(editText);
        }
        return isEmpty;
    }

    public static boolean isPhoneEditTextValid(final Context context, final EditText editText) {

        // Both patterns must match: the first requires 380 plus nine digits, twelve in all, and
        // the second limits the number to five prefixes, e.g. "380671234567" passes while
        // "380501234567" fails only the second.
        Pattern patternPhone = Pattern.compile("^(380)[0-9]{9}$");
        Pattern patternKievstar = Pattern.compile("^(38067|38096|38098|38097|38068)[0-9]{7}$");

        boolean isValid = patternPhone.matcher(trimTextViewContent(editText)).matches()
                && patternKievstar.matcher(trimTextViewContent(editText)).matches();
        if (!isValid) {
            editText.requestFocus();
            // The format error is shown when the general pattern fails; otherwise the number is
            // well formed and the operator error is shown.
            if (!patternPhone.matcher(trimTextViewContent(editText)).matches()) {
                editText.setError(context.getString(R.string.error_validation_phone_format));
            } else {
                editText.setError(context.getString(R.string.error_validation_phone_operator));
            }
            addErrorDiscardingTextChangedListener(editText);
        }
        return isValid;
    }

    public static boolean isEmailEditTextValid(final Context context, final EditText editText) {

        boolean isValid = true;

        // Empty or whitespace-only text counts as valid; only non-empty text is matched.
        if (!trimTextViewContent(editText).isEmpty()) {
            Pattern EMAIL_ADDRESS = Pattern.compile(
                    "[a-zA-Z0-9\\+\\.\\'\\_\\%\\-\\+]{1,256}"
                            + "\\@"
                            + "[a-zA-Z0-9][a-zA-Z0-9\\-\\']{0,64}"
                            + "(\\."
                            + "[a-zA-Z0-9][a-zA-Z0-9\\-\\']{0,25}"
                            + ")+");
            isValid = EMAIL_ADDRESS.matcher(trimTextViewContent(editText)).matches();
            if (!isValid) {
                editText.requestFocus();
                editText.setError(context.getString(R.string.error_validation_email));
                addErrorDiscardingTextChangedListener(editText);
            }
        }
        return isValid;
    }

    public static boolean isYearEditTextValid(final Context context, final EditText editText) {

        boolean isValid = true;

        // Empty text is valid; otherwise it must be exactly four digits, above 1900 and not after
        // the current year, so "1900" fails and "1901" passes. Short-circuit && runs
        // Integer.valueOf only after the digit check succeeds, so it never sees non-numeric text.
        if (!trimTextViewContent(editText).isEmpty()) {

            Pattern patternPhone = Pattern.compile("^[0-9]{4}$");
            Calendar calendar = Calendar.getInstance();

            isValid = patternPhone.matcher(trimTextViewContent(editText)).matches() &&
                    Integer.valueOf(trimTextViewContent(editText)) <= calendar.get(Calendar.YEAR) &&
                    Integer.valueOf(trimTextViewContent(editText)) > 1900;
            if (!isValid) {
                editText.requestFocus();
                editText.setError(context.getString(R.string.error_validation_year));
                addErrorDiscardingTextChangedListener(editText);
            }
        }
        return isValid;
    }

    /**
     * Sets no error and moves no focus. Empty text is valid; other text may hold only letters in
     * the a-z and а-я ranges of either case, digits, whitespace, hyphens and apostrophes.
     */
    public static boolean isTextValid(final EditText editText) {

        boolean isValid = true;

        if (trimTextViewContent(editText).isEmpty()) {
            isValid = true;
        } else {

            Pattern patternPhone = Pattern.compile("[a-zA-Zа-яА-Я0-9\\s\\-']*");
            isValid = patternPhone.matcher(trimTextViewContent(editText)).matches();
        }
        return isValid;
    }

    /**
     * Each call adds another watcher to the field, and each one clears the error once the text
     * changes.
     */
    private static void addErrorDiscardingTextChangedListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setError(null);
            }
        });
    }

    /**
     * Gives "tablet" only when the screen size class is large or xlarge and the orientation is
     * landscape; a large screen in portrait gives "phone".
     */
    public static String isTablet(Context context) {
        return ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || (context.getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
                        && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                "tablet" : "phone";
    }

    /**
     * Sums the measured heights of all adapter items and adds one divider per gap, e.g. three 40
     * px items with 2 px dividers give 124. That total becomes the list's height; without an
     * adapter nothing changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int listItemHeight = 0;
            // Items are measured no wider than the list's current width, so their heights reflect
            // text wrapped to that width.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                    View.MeasureSpec.AT_MOST);
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // Passing null as convertView makes the adapter build a fresh view for each item.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                listItemHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = listItemHeight
                    + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

}

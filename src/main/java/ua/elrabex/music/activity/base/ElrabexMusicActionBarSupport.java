package ua.elrabex.music.activity.base;

import com.stanfy.app.ActionBarSupport;

/** Custom implementation. */
public class ElrabexMusicActionBarSupport extends ActionBarSupport {

}

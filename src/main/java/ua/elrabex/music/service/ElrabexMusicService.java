package ua.elrabex.music.service;

import com.stanfy.app.service.ApplicationService;

/**
 * Music service.
 */
public class ElrabexMusicService extends ApplicationService {

}

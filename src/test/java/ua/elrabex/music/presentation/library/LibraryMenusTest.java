/*
 * Opens each library bottom-sheet menu on an InfoActivity and checks that clicking one of its
 * items invokes the expected listener method. Every listener is a dynamic proxy that records the
 * name of each method called on it into the shared calls list. click clears that list before
 * tapping and hands back a copy afterwards. Each menu goes through the same sequence: construct on
 * the screen, init with the screen's MVP delegate, prepare with an id and a model, set the
 * listener, then show.
 */
package ua.elrabex.music.presentation.library;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.elrabex.music.host.Host;
import ua.elrabex.music.presentation.mvp.global.mapping.models.AlbumModel;
import ua.elrabex.music.presentation.mvp.global.mapping.models.ArtistModel;
import ua.elrabex.music.presentation.mvp.global.mapping.models.CompilationModel;
import ua.elrabex.music.presentation.mvp.global.mapping.models.MelodyModel;
import ua.elrabex.music.presentation.ui.info.InfoActivity;
import ua.elrabex.music.presentation.ui.menu.AlbumInMusicLibraryMenu;
import ua.elrabex.music.presentation.ui.menu.AlbumMenuForFavorite;
import ua.elrabex.music.presentation.ui.menu.ArtistInFavoriteMenu;
import ua.elrabex.music.presentation.ui.menu.CompilationInFavoriteMenu;
import ua.elrabex.music.presentation.ui.menu.DownloadState;
import ua.elrabex.music.presentation.ui.menu.MelodyInMusicLibraryMenu;

/** The library's bottom-sheet menus that no screen of the program opens yet: each opens on a screen and its items reach the listener. */
@RunWith(RobolectricTestRunner.class)
public class LibraryMenusTest {

    @BeforeClass
    public static void server() {
        stubserver.StubServer.ensureRunning();
    }

    /**
     * Shared by every proxy built by listener; click clears it before each batch of taps.
     */
    private final List<String> calls = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // The handler returns null for every call, which suits void listener methods; a method
        // with a primitive return type would make the proxy throw a NullPointerException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    /** Clicks each item of the showing menu and returns the listener calls they made. */
    private List<String> click(Host host, String... ids) {
        // Cleared first so the result holds only the calls made by these clicks.
        calls.clear();
        for (String id : ids) host.click(id);
        // A copy is returned because the next click call clears the shared list.
        return new ArrayList<>(calls);
    }

    @Test
    public void eachMenuOpensAndItsItemsReachTheListener() {
        Host host = new Host();
        // Any launched activity serves as the parent screen; InfoActivity also supplies
        // getMvpDelegate for the menus' init.
        InfoActivity screen = host.launch(InfoActivity.class);
        MelodyModel melody = new MelodyModel("Morning Window", "Amber Lane", "", false, false, false, false, null, 1001, "null", false, false);

        MelodyInMusicLibraryMenu melodyMenu = new MelodyInMusicLibraryMenu(screen);
        melodyMenu.init(screen.getMvpDelegate());
        melodyMenu.prepare(1001, melody);
        melodyMenu.setListener(listener(MelodyInMusicLibraryMenu.TrackMenuListener.class));
        // The menu is shown anew before each item, so every assertion sees one listener call from
        // one click.
        melodyMenu.show();
        assertEquals(List.of("onDeleteFromMusicLibrary"), click(host, "t__delete"));
        melodyMenu.show();
        assertEquals(List.of("onDownloadMelody"), click(host, "t_download"));

        // The album is built with DownloadState.NOT_SAVED; the compilation below uses DOWNLOADING,
        // which changes what its offline item does.
        AlbumModel album = new AlbumModel("First Light", "Amber Lane", "Pop", "", 4, "", 2020, DownloadState.NOT_SAVED, true);
        AlbumInMusicLibraryMenu albumMenu = new AlbumInMusicLibraryMenu(screen);
        albumMenu.init(screen.getMvpDelegate());
        albumMenu.prepare(301, album);
        albumMenu.setListener(listener(AlbumInMusicLibraryMenu.AlbumMenuListener.class));
        albumMenu.show();
        assertEquals(List.of("onDeleteFromFavorite"), click(host, "t_lib"));
        albumMenu.show();
        assertEquals(List.of("onAddToPlayList"), click(host, "t_list"));

        AlbumMenuForFavorite favoriteAlbumMenu = new AlbumMenuForFavorite(screen);
        favoriteAlbumMenu.init(screen.getMvpDelegate());
        favoriteAlbumMenu.prepare(301, album);
        favoriteAlbumMenu.setListener(listener(AlbumMenuForFavorite.AlbumMenuListener.class));
        favoriteAlbumMenu.show();
        // Only t_list is checked on this menu; it reaches the same method name as on the album
        // library menu.
        assertEquals(List.of("onAddToPlayList"), click(host, "t_list"));

        ArtistInFavoriteMenu artistMenu = new ArtistInFavoriteMenu(screen);
        artistMenu.init(screen.getMvpDelegate());
        artistMenu.prepare(new ArtistModel("Amber Lane", 7, "", DownloadState.NOT_SAVED, true, 401));
        artistMenu.setListener(listener(ArtistInFavoriteMenu.ArtistMenuListener.class));
        artistMenu.show();
        assertEquals(List.of("onDeleteFromFavorite"), click(host, "t_lib"));

        CompilationInFavoriteMenu compilationMenu = new CompilationInFavoriteMenu(screen);
        compilationMenu.init(screen.getMvpDelegate());
        // With DownloadState.DOWNLOADING the offline item is expected to report onCancelDownload
        // rather than a start of download.
        compilationMenu.prepare(new CompilationModel("Road Trip", 5, DownloadState.DOWNLOADING, true, ""));
        compilationMenu.setListener(listener(CompilationInFavoriteMenu.CompilationMenuListener.class));
        compilationMenu.show();
        assertEquals(List.of("onCancelDownload"), click(host, "add_offline_text_view"));
        compilationMenu.show();
        assertEquals(List.of("onDeleteFromFavorite"), click(host, "t_lib"));
    }
}

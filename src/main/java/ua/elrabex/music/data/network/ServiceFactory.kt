/*
 * Builds the HTTP stack and local databases once per process and exposes them as ready-made
 * services. One OkHttpClient is shared by four Retrofit instances, which differ in base URL and
 * converters, and each API interface is created from one of them. Three Room databases are opened
 * by file name and their DAOs are published as fields. The object's properties initialize in
 * declaration order on first access. So each Retrofit field must come before the services built
 * from it, and first access must come after KSApplication is constructed, because the databases
 * ask it for a context.
 */
package ua.elrabex.music.data.network

import androidx.room.Room
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import ua.elrabex.music.KSApplication
import ua.elrabex.music.NetworkConstants
import ua.elrabex.music.data.dao.MelodyFileDao
import ua.elrabex.music.data.dao.OfflineListenedDAO
import ua.elrabex.music.data.databases.DownloadedMelodiesDB
import ua.elrabex.music.data.databases.DownloadingMelodiesDB
import ua.elrabex.music.data.databases.OfflineListenedMelodiesDB
import ua.elrabex.music.data.network.interceptors.NetworkInterceptor
import ua.elrabex.music.data.network.services.CasApiService
import ua.elrabex.music.data.network.services.ContentApiService
import ua.elrabex.music.data.network.services.DownloadMelodiesService
import ua.elrabex.music.data.network.services.FavoritesApiService
import ua.elrabex.music.data.network.services.LikeApiService
import ua.elrabex.music.data.network.services.NotificationService
import ua.elrabex.music.data.network.services.PlaylistApiService
import ua.elrabex.music.data.network.services.RbtApiService
import ua.elrabex.music.data.network.services.SubscriberDownloadHistoryService
import ua.elrabex.music.data.network.services.SubscriberService
import ua.elrabex.music.data.network.services.TestApiService
import java.util.concurrent.TimeUnit

object ServiceFactory {

    /**
     * Shared by every Retrofit below, so its timeouts and interceptors apply to all four base
     * URLs.
     */
    private val okHttpClient: OkHttpClient = createOkHttpClient()
    private val retrofit: Retrofit = createRetrofit(okHttpClient)
    private val retrofitTest: Retrofit = createRetrofitTest(okHttpClient)
    private val retrofitCas: Retrofit = createRetrofitCas(okHttpClient)
    private val retrofitRbt: Retrofit = createRetrofitRbt(okHttpClient)

    /**
     * Each service is tied to the Retrofit it is created from. That Retrofit fixes its base URL
     * and the way bodies are converted.
     */
    val testApiService: TestApiService = TestApiService.create(retrofitTest)
    val contentApiService: ContentApiService = ContentApiService.create(retrofit)
    val favoritesApiService: FavoritesApiService = FavoritesApiService.create(retrofit)
    val likeApiService: LikeApiService = LikeApiService.create(retrofit)
    val playlistApiService: PlaylistApiService = PlaylistApiService.create(retrofit)
    val subscriberDownloadHistoryService: SubscriberDownloadHistoryService = SubscriberDownloadHistoryService.create(retrofit)
    val subscriberService: SubscriberService = SubscriberService.create(retrofit)
    val notificationService: NotificationService = NotificationService.create(retrofit)
    val downloadMelodiesService: DownloadMelodiesService = DownloadMelodiesService.create(retrofit)

    /**
     * Main-thread queries are allowed, so the blocking DAO methods such as getByIdSync can be
     * called from the UI thread. If the version changes with no migration, Room drops and
     * recreates the database and its rows are lost.
     */
    private val downloadedMelodiesDB = Room.databaseBuilder(KSApplication.getContext(), DownloadedMelodiesDB::class.java, "DownloadedDataBase")
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()
    /**
     * Separate file from the downloaded database but with the same entity, so one melody id can
     * exist in both without conflict.
     */
    private val downloadingMelodiesDB = Room.databaseBuilder(KSApplication.getContext(), DownloadingMelodiesDB::class.java, "DownloadingDataBase")
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()
    private val offlineListenedMelodiesDB = Room.databaseBuilder(KSApplication.getContext(), OfflineListenedMelodiesDB::class.java, "OfflineListenedDataBase")
            .allowMainThreadQueries()
            .fallbackToDestructiveMigration()
            .build()

    val offlineListenedMelodiesDAO: OfflineListenedDAO = offlineListenedMelodiesDB.offlineListenedDAO()

    val downloadedMelodiesDAO: MelodyFileDao = downloadedMelodiesDB.melodyFileDao()
    val downloadingMelodiesDAO: MelodyFileDao = downloadingMelodiesDB.melodyFileDao()

    /**
     * Registers only the XML converter, so CasApiService request and response types must be ones
     * SimpleXml can handle.
     */
    private fun createRetrofitCas(okHttpClient: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    .baseUrl(NetworkConstants.KAS_URL)
                    .build()
    }

    /**
     * Must stay after the retrofitCas field; placed above it, this would read that field before it
     * is initialized.
     */
    val casApiService: CasApiService = CasApiService.create(retrofitCas)

    /**
     * Retrofit tries converters in the order they were added. The scalars converter takes String
     * and primitive bodies, and Jackson handles every other type as JSON.
     */
    private fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(NetworkConstants.BASE_URL)
                .build()
    }

    /**
     * Same setup as createRetrofit, but against a fixed host written inline rather than taken from
     * NetworkConstants.
     */
    private fun createRetrofitTest(okHttpClient: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl("http://172.30.1.75:8022")
                .build()
    }

    /**
     * retrofitRbt is initialized near the top of the object, so it is ready by the time this runs.
     */
    val rbtApiService: RbtApiService = RbtApiService.create(retrofitRbt)

    private fun createRetrofitRbt(okHttpClient: OkHttpClient): Retrofit {
            return Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(NetworkConstants.RBT_URL)
                .build()
    }

    /**
     * Each call gets 30 seconds to connect, 30 to write and 30 to read. Application interceptors
     * run in the order added, so NetworkInterceptor sees and can change the request before the
     * logging interceptor does.
     */
    private fun createOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // At Level.NONE the logging interceptor passes traffic through without logging anything.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE

        return OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(NetworkInterceptor())
                .addInterceptor(loggingInterceptor)
                .build()
    }


    /**
     * Compile-time Long constant, inlined wherever it is referenced.
     */
    const val SOURCE_ANDROID: Long = 0
}

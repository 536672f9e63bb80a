/*
 * Loads compilation data off the main thread. One call merges the compilation, a melody page and
 * its artists into a CompilationDataModel, another returns a longer melody list, and a third sends
 * one artist request per id and publishes the collected melody counts through observableArtists.
 */
package ua.elrabex.music.domain.compilation

import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import ua.elrabex.music.domain.global.BaseInteractor
import ua.elrabex.music.domain.global.models.Melody

class CompilationInteractor : BaseInteractor() {

    /**
     * This is a PublishSubject, so subscribers see only maps emitted after they subscribe.
     * Subscribe before calling getArtistsCounters.
     */
    var observableArtists: Subject<Map<Long, Int>> = PublishSubject.create()

    private var newArtistsIds = mutableMapOf<Long, Int>()

    fun getCompilationData(id: Long): Flowable<CompilationDataModel> {

        // Each source is a Single turned into a Flowable, so combineLatest emits at most once, and
        // only after all three succeed. No observeOn is applied, so callers pick the delivery
        // thread.
        val single = Flowable.combineLatest(
                compilationRepository.getCompilationById(id, currentLanguage, getHashSynchronously()).toFlowable(),
                melodyRepository.getGenreMelodiesWithLimit(getHashSynchronously(), id, 0L, 15L)
                        .toFlowable()
                        .map { takeContentCountFromPageMelody(it, 6) }
                ,
                compilationRepository.getCompilationArtistsById(id, getHashSynchronously()).toFlowable()
                        .map { filterEmptyArtist(it) }
                ,
                CompilationDataModel())
                .subscribeOn(Schedulers.io())

        return single
    }

    fun getCompilationMelodies(id: Long): Single<List<Melody>> {

        val single = melodyRepository.getGenreMelodiesWithLimit(getHashSynchronously(), id, 0L, 30L)
                .map { it.content }
                .subscribeOn(Schedulers.io())
        return single
    }


    fun getArtistsCounters(ids: List<Long>) {

        // Each call makes a fresh map. Late answers from an earlier call fill their own old map,
        // not this one.
        val counters = mutableMapOf<Long, Int>()
        newArtistsIds = counters
        // For ids [5, 7, 5], expected is 2. The second answer for 5 finds previous already set, so
        // the map is published once. Empty ids send no requests and publish nothing.
        val expected = ids.distinct().size

        for (id in ids) {

            artistRepository.getArtistById(id, getHashSynchronously())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                val previous = counters.put(id, it.melodiesCount)

                                // Publishes only when every id has answered. A failed request
                                // leaves the map short. Duplicate ids collapse to one key, so
                                // only distinct ids are counted.
                                if (previous == null && expected == counters.size) {
                                    observableArtists.onNext(counters)
                                }
                            },

                            {
                            }
                    )
        }
    }
}

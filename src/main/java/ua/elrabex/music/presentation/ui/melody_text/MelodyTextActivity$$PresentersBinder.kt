/*
 * Tells Moxy about the single presenter field of MelodyTextActivity. It builds that presenter
 * through the activity's provideMelodyYextPresenter and assigns the result to the activity's
 * presenter property.
 */
package ua.elrabex.music.presentation.ui.melody_text

import ua.elrabex.music.presentation.mvp.melody_text.MelodyTextPresenter

class `MelodyTextActivity$$PresentersBinder` : moxy.PresenterBinder<MelodyTextActivity>() {

        public override fun getPresenterFields(): MutableList<moxy.presenter.PresenterField<in MelodyTextActivity>> {
            // Sized for one entry, because the activity declares exactly one injected presenter.
            val presenters = ArrayList<moxy.presenter.PresenterField<in MelodyTextActivity>>(1)

            var presenterField: moxy.presenter.PresenterField<MelodyTextActivity>

            presenterField = PresenterBinder()
            presenters.add(presenterField)

            return presenters
        }

        /**
         * The field name "presenter", a null tag and the presenter class together describe the one
         * injected field.
         */
        inner class PresenterBinder :
            moxy.presenter.PresenterField<MelodyTextActivity>(
                "presenter",
                null,
                MelodyTextPresenter::class.java
            ) {

            public override fun bind(target: MelodyTextActivity, presenter: moxy.MvpPresenter<*>) {
                // This cast holds because providePresenter below only ever returns a
                // MelodyTextPresenter.
                target.presenter = presenter as ua.elrabex.music.presentation.mvp.melody_text.MelodyTextPresenter
            }

            public override fun providePresenter(delegateProvider: MelodyTextActivity): moxy.MvpPresenter<*> {
                return delegateProvider.provideMelodyYextPresenter()
            }
        }
    }

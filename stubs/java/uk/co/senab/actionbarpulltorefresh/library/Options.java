// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh): not served by any registry; a small working replacement with only the members MusicClub calls.
package uk.co.senab.actionbarpulltorefresh.library;

public final class Options {

    /**
     * Part of the layout's height the user has to pull to start a refresh.
     */
    float refreshScrollDistance = 0.5f;
    HeaderTransformer headerTransformer;

    public static Builder create() {
        return new Builder();
    }

    public float getRefreshScrollDistance() {
        return refreshScrollDistance;
    }

    public HeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    public static class Builder {
        private final Options mOptions = new Options();

        public Builder scrollDistance(float refreshScrollDistance) {
            mOptions.refreshScrollDistance = refreshScrollDistance;
            return this;
        }

        public Builder headerTransformer(HeaderTransformer headerTransformer) {
            mOptions.headerTransformer = headerTransformer;
            return this;
        }

        public Options build() {
            return mOptions;
        }
    }
}

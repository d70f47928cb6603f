/*
 * Gives share code the four values a share needs, through factory methods that create an immutable
 * ShareParam. A full share sets all four; an image-only share sets only the cover.
 */
package com.zennoren.apk.xcnet.share;

/**
 * What a share shows: cover (http url, resource id as text, or file path), title, details and link.
 */
public interface IShareParam {

    String getShareCover();

    String getShareTitle();

    String getShareDetails();

    String getShareUrl();

    static IShareParam newInstance(String title, String details, String cover, String url) {
        return new ShareParam(title, details, cover, url);
    }

    /** Shares only the image at path. */
    static IShareParam newImageInstance(String path) {
        // Title, details and URL stay null, so readers of this param get null from those getters.
        return new ShareParam(null, null, path, null);
    }

    /**
     * Fields are final and the getters return them as given, nulls included.
     */
    final class ShareParam implements IShareParam {
        private final String title;
        private final String details;
        private final String cover;
        private final String url;

        /**
         * The constructor has package access, so code outside this package creates instances only
         * through the two factories.
         */
        ShareParam(String title, String details, String cover, String url) {
            this.title = title;
            this.details = details;
            this.cover = cover;
            this.url = url;
        }

        @Override
        public String getShareCover() {
            return cover;
        }

        @Override
        public String getShareTitle() {
            return title;
        }

        @Override
        public String getShareDetails() {
            return details;
        }

        @Override
        public String getShareUrl() {
            return url;
        }
    }
}

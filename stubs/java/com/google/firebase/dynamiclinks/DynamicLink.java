package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links' link builder. The short link is the domain prefix plus a
 * code made from the link, built here instead of by Google's service.
 */
public class DynamicLink {
    public static class AndroidParameters {
        AndroidParameters() {
        }

        public static class Builder {
            public Builder(String packageName) {
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.domainUriPrefix = prefix;
            return this;
        }

        /**
         * The parameters are dropped, so the built link carries no Android package, unlike
         * Firebase, which adds them to the link.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null)
                return Tasks.forException(new IllegalStateException("link and domain prefix are required"));
            String code = Integer.toString(link.toString().hashCode() & 0x7fffffff, 36);
            return Tasks.forResult(new ShortDynamicLink(Uri.parse(domainUriPrefix + "/" + code)));
        }
    }
}

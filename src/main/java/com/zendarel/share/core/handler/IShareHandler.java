/*
 * Contract for a per-platform share handler: it names its SocializeMedia, shares a parameter with
 * result callbacks, and receives the matching Activity's lifecycle calls.
 */
package com.zendarel.share.core.handler;

import android.content.Context;

import com.zendarel.share.core.IActivityLifecycleMirror;
import com.zendarel.share.core.SocializeListeners;
import com.zendarel.share.core.SocializeMedia;
import com.zendarel.share.core.shareparam.BaseShareParam;

public interface IShareHandler extends IActivityLifecycleMirror {
    SocializeMedia getShareMedia();

    /**
     * Declared to throw any Exception, so callers must catch failures here as well.
     */
    void share(BaseShareParam param, SocializeListeners.ShareListener listener) throws Exception;

    Context getContext();

    boolean isDisposable();

    void release();

    interface InnerShareListener extends SocializeListeners.ShareListener {
        @Override
        void onProgress(SocializeMedia media, String progress);
    }

}

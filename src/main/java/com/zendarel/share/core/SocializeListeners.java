package com.zendarel.share.core;

/**
 * 第三方分享结果的监听器的集合类
 * <br>
 */
public abstract class SocializeListeners {

    /**
     * 不能调用其构造方法
     */
    private SocializeListeners() {

    }

    /**
     * 分享结果的回调
     */
    public interface ShareListener {

        /**
         * 开始分享
         *
         * @param media 选择的分享平台
         */
        void onStart(SocializeMedia media);

        /**
         * 分享操作的进度
         *
         * @param media 选择的分享平台
         * @param progress 进度描述
         */
        void onProgress(SocializeMedia media, String progress);

        /**
         * 分享成功后的回调
         *
         * @param media 选择的分享平台
         * @param errorCode 错误码
         */
        void onSuccess(SocializeMedia media, int errorCode);

        /**
         * 分享失败后的回调
         *
         * @param media 选择的分享平台
         * @param t 失败原因
         * @param errorCode 错误码
         */
        void onError(SocializeMedia media, int errorCode, Throwable t);

        /**
         * 取消分享后的回调
         *
         * @param media 选择的分享平台
         */
        void onCancel(SocializeMedia media);

    }

    /**
     * 为{@link ShareListener}提供抽象实现
     */
    public static abstract class ShareListenerAdapter implements ShareListener {

        /**
         * Start and progress are optional no-op hooks; only the end callbacks are final.
         */
        @Override
        public void onStart(SocializeMedia media) {
        }

        @Override
        public void onProgress(SocializeMedia media, String progress) {
        }

        /**
         * Final so subclasses see every outcome only through onComplete; the incoming errorCode is
         * dropped.
         */
        @Override
        public final void onSuccess(SocializeMedia media, int errorCode) {
            // Success always reports 200 with a null Throwable.
            onComplete(media, 200, null);
        }

        /**
         * Final so the Throwable reaches onComplete; the caller's errorCode is not passed on.
         */
        @Override
        public final void onError(SocializeMedia media, int errorCode, Throwable t) {
            // Failure always reports 202.
            onComplete(media, 202, t);
        }

        /**
         * Final so onComplete is the single end point for cancellation too.
         */
        @Override
        public final void onCancel(SocializeMedia media) {
            // Cancel always reports 201 with a null Throwable.
            onComplete(media, 201, null);
        }

        /**
         * 每次分享操作结束后的回调，在{@link #onSuccess(SocializeMedia, int)}, {@link #onError(SocializeMedia, int, Throwable)},{@link #onCancel(SocializeMedia)}执行后会回调此方法。
         * <br><br>
         * <b>注意：</b>
         * <ul>
         * <li>如果errorcode 错误码等于200，则为分享成功</li>
         * <li>如果errorcode 错误码等于202，则为分享失败</li>
         * <li>如果errorcode 错误码等于201，则为取消分享</li>
         * </ul>
         *
         * @param media     选择的分享平台
         * @param errorCode 错误码
         * @param t         分享失败的原因
         */
        protected abstract void onComplete(SocializeMedia media, int errorCode, Throwable t);
    }

}

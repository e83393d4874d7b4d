/*
 * Base RxJava subscriber for JsonResult streams that keeps a Context for subclasses and forwards
 * the parent subscriber arguments to Subscriber. Its default handlers do nothing except build a
 * failure result when onNext receives null.
 */
package com.braravex.detector.base;

import android.content.Context;

import com.braravex.detector.model.JsonResult;

import rx.Subscriber;

/**
 * <p>
 * 说明: 自定义Subscriber, 处理JsonResult.
 */
public abstract class ResultSubscriber extends Subscriber<JsonResult> {
    private Context context;

    public ResultSubscriber(Context context) {
        this.context = context;
    }

    public ResultSubscriber(Subscriber<?> subscriber, Context context) {
        super(subscriber);
        this.context = context;
    }

    public ResultSubscriber(Subscriber<?> subscriber, boolean shareSubscriptions, Context context) {
        super(subscriber, shareSubscriptions);
        this.context = context;
    }

    @Override
    public void onNext(JsonResult res) {
        // A null result becomes a JsonResult with status -2 and the message "网络请求失败", meaning the
        // network request failed.
        if (res == null) {
            res = new JsonResult();
            res.setStatus(-2);
            res.setMsg("网络请求失败");
        }
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }
}

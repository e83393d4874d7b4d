/*
 * Base activity that holds a Realm instance from onCreate to onDestroy, using the default
 * configuration set up by BaseApplication. Subclasses get integer message ids through
 * handler(int): handle emits the id on a background scheduler, waits the delay, and delivers it on
 * the main thread unless the activity has been destroyed first. It also upserts JSON into Realm
 * inside a transaction and fades views in or out, setting their visibility when the fade ends.
 */
package com.braravex.detector.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alibaba.fastjson.JSON;
import com.trello.rxlifecycle.ActivityEvent;

import io.realm.Realm;
import io.realm.RealmModel;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 一个Activity的基类，处理整合一些统一的处理，也多一个管理类
 * 
 * 通过handle发送消息，在handler中接收
 * 
 */
public abstract class BaseHandlerActivity extends BaseActivity {

    /**
     * Receives the ids passed to handle, always on the main thread.
     */
    protected abstract void handler(int id);

    public Realm realm = null;

    /**
     * Shared subscriber action that forwards each emitted id to handler.
     */
    public Action1<Integer> handlerAction = new Action1<Integer>() {
        @Override
        public void call(Integer id) {
            handler(id);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; the helpers below must not be called after this.
        realm.close();
    }

    @Override
    protected void onPause() {
        Log.e("BaseHandlerActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public <E extends RealmModel> void createOrUpdateAllFromJsonObj(Class<E> clazz, Object jsonObject) {
        realm.beginTransaction();
        // fastjson serializes the object first, so a List of beans becomes the JSON array that
        // createOrUpdateAllFromJson parses.
        realm.createOrUpdateAllFromJson(clazz, JSON.toJSONString(jsonObject));
        realm.commitTransaction();
    }

    public <E extends RealmModel> void createOrUpdateAllFromJsonString(Class<E> clazz, String json) {
        realm.beginTransaction();
        // The string must be a JSON array; objects whose primary key is already stored are
        // updated, the rest are inserted.
        realm.createOrUpdateAllFromJson(clazz, json);
        realm.commitTransaction();
    }

    public void handle(final int id) {
        this.handle(id, 0);
    }

    public void handle(final int id, int delay) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Emits the single id and completes, so each call results in at most one handler
                // call.
                subscriber.onNext(id);
                subscriber.onCompleted();
            }

        }).delay(delay, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(handlerAction, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * 从无到有的过程
     * 
     * @param view
     * @param time
     */
    public void showView(final View view, int time) {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(time);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility becomes VISIBLE only once the fade-in has finished, not when it
                // starts.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * 从有到无的过程
     * 
     * @param view
     * @param time
     */
    public void hideView(final View view, int time) {
        // Does nothing if the view is already INVISIBLE or GONE, so calling it twice does not
        // replay the fade.
        if (view.getVisibility() == View.VISIBLE) {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(time);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE also frees the view's layout space, unlike INVISIBLE in invisibleView.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * 从有到无的过程
     * 
     * @param view
     * @param time
     */
    public void invisibleView(final View view, int time) {
        if (view.getVisibility() == View.VISIBLE) {
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(time);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(animation);
        }
    }
}

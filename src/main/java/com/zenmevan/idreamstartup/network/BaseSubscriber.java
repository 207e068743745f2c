/*
 * Base RxJava subscriber for HttpResult responses. A code of 0 hands the data to the subclass's
 * handlerSuccess, while other codes and known network failures are turned into ServerMsgEvent
 * posts on the default EventBus, so screens listening for that event can show the message.
 */
package com.zenmevan.idreamstartup.network;

import com.orhanobut.logger.Logger;
import com.zenmevan.idreamstartup.entity.HttpResult;
import com.zenmevan.idreamstartup.event.ServerMsgEvent;

import io.reactivex.subscribers.DisposableSubscriber;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseSubscriber<T> extends DisposableSubscriber<HttpResult<T>> {

    @Override
    public void onComplete() {

    }


    @Override
    public void onNext(HttpResult<T> httpResult) {
        // Only code 0 counts as success; every other code goes, with the server's msg, to event
        // listeners instead of the subclass.
        if (httpResult.getCode() == 0) {
            //成功
            handlerSuccess(httpResult.getData());
        }else {
            //失败
            ServerMsgEvent event = new ServerMsgEvent(httpResult.getCode(), httpResult.getMsg());
            EventBus.getDefault().post(event);
        }
    }

    public abstract void handlerSuccess(T data);

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        // Network failures map to local codes 1 (connect), 3 (timeout) and 2 (unknown host), while
        // an ApiException keeps its own code and message.
        if (e instanceof ConnectException) {
            ServerMsgEvent serverMsgEvent = new ServerMsgEvent(1, "网络连接异常，请检查您是否已开启网络");
            EventBus.getDefault().post(serverMsgEvent);
        }else if (e instanceof SocketTimeoutException) {
            ServerMsgEvent serverMsgEvent = new ServerMsgEvent(3, "网络连接超时，稍后重试");
            EventBus.getDefault().post(serverMsgEvent);
        }else if (e instanceof UnknownHostException) {
            ServerMsgEvent serverMsgEvent = new ServerMsgEvent(2, "未知网络地址错误");
            EventBus.getDefault().post(serverMsgEvent);
        }else if (e instanceof ApiException){
            ApiException apiException = (ApiException)e;
            ServerMsgEvent serverMsgEvent = new ServerMsgEvent(apiException.getErrorCode(), apiException.getMessage());
            EventBus.getDefault().post(serverMsgEvent);
        } else {
            // Any other throwable is only logged, so no event is posted and the screen gets no
            // message.
            Logger.e(e.getMessage());
        }
    }
}

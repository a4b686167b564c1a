package com.quanovan.qeventbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus. Every registered consumer receives every posted object, on the thread
 * that posts it. A tag names a registration: registering again under the same tag replaces it.
 */
public class QEventBus {
    private static final QEventBus eventBus = new QEventBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private final Map<String, Disposable> registrations = new ConcurrentHashMap<>();

    public static QEventBus getEventBus() {
        return eventBus;
    }

    public void register(Consumer<Object> consumer, String tag) {
        Disposable old = registrations.put(tag, subject.subscribe(consumer, Throwable::printStackTrace));
        if (old != null) {
            old.dispose();
        }
    }

    public void post(Object event) {
        subject.onNext(event);
    }
}

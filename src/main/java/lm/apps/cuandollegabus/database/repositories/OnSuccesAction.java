/*
 * Success callback that does nothing; callers override call as needed.
 */
package lm.apps.cuandollegabus.database.repositories;

import rx.functions.Action1;

public class OnSuccesAction<T> implements Action1<T> {

    @Override
    public void call(T t) {

    }
}

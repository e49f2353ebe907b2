/*
 * Error callback that does nothing; callers override call to react.
 */
package lm.apps.cuandollegabus.database.repositories;

import rx.functions.Action1;

public class OnErrorAction implements Action1<Throwable> {

    @Override
    public void call(Throwable throwable) {

    }
}

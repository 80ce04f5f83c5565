package app.init;

import com.quaralia.app.presenter.InitPresenter;

import io.reactivex.functions.BiFunction;

public final class InitResultConsumer implements BiFunction {
    public static final InitResultConsumer INSTANCE = new InitResultConsumer();

    private InitResultConsumer() {
    }

    /**
     * Passes the pair to InitPresenter.combineResult and returns the Integer unchanged. Inputs
     * of other types fail the casts.
     */
    @Override
    public final Object apply(Object configResult, Object countdownFinished) throws Exception {
        InitPresenter.combineResult((Integer) configResult, (Boolean) countdownFinished);
        return (Integer) configResult;
    }
}

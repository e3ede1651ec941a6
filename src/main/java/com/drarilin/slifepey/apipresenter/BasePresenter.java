package com.drarilin.slifepey.apipresenter;

/**
 * Holds the view that a presenter reports to; the screens attach themselves.
 */
public class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }
}

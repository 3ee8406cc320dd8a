package com.albeza.recycler;

public final class R {
    public R() {
    }
}

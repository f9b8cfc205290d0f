// Stand-in for Mapbox's Expected: only its Transformer, a function of one value.
package com.mapbox.bindgen

class Expected {
    interface Transformer<V, R> {
        fun invoke(value: V): R
    }
}

package com.weldarel.dianary.Managers;

/**
 * Answer of a server request: the object of type T with a tag (the id it concerns), or an error
 * of type E with the same tag.
 */
public interface APICallback<T, E> {
    void onSuccess(T response, long tag);

    void onFailure(E error, long tag);
}

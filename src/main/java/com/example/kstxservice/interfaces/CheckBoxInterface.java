/*
 * Two callbacks, one for ticking and one for clearing, each given the row's data item.
 */
package com.example.kstxservice.interfaces;

/**
 * 列表中复选框选中、取消的回调
 */
public interface CheckBoxInterface<T> {
    void checked(T data);

    void unCheck(T data);
}

// Stand-in for the wyt searchbox library (com.wyt.searchbox).
package com.wyt.searchbox.custom;

public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}

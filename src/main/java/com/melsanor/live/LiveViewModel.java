package com.melsanor.live;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import unnamed.PromoteItem;

/**
 * A live room's promotions: the promoted courses, and whether their detail is asked for.
 */
public class LiveViewModel extends ViewModel {

    public final MutableLiveData<Boolean> promoteLiveData = new MutableLiveData<>();
    private List<PromoteItem> promoteList;

    public void loadPromote(List<PromoteItem> list) {
        promoteList = list;
    }

    public List<PromoteItem> getPromoteList() {
        return promoteList;
    }
}

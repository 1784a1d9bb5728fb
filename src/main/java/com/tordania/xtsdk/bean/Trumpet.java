package com.tordania.xtsdk.bean;

import java.util.List;

/**
 * Reply of Trumpet/index: the user's sub-accounts (小号).
 */
public class Trumpet {

    private List<TrumpetUserBean> trumpetList;

    public List<TrumpetUserBean> getTrumpetList() {
        return trumpetList;
    }
}

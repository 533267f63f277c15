/*
 * Loading view that receives a UserinfoModel, message text, and a list of BtcAddress records from
 * the realm entity package.
 */
package com.sellerix.wallet.view;

import com.sellerix.wallet.app.LoadingView;
import com.sellerix.wallet.entity.realm.BtcAddress;
import com.sellerix.wallet.model.entry.UserinfoModel;

import java.util.List;

public interface UserInfoView extends LoadingView {
    void showUserInfo(UserinfoModel model);
    void showMessage(String msg);
    void showAddresses(List<BtcAddress> infos);
}

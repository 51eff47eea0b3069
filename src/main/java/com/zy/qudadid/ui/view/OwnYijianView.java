/*
 * Two pairs of success and error callbacks; only success carries data, a Users object.
 */
package com.zy.qudadid.ui.view;

import com.zy.qudadid.ui.view.base.BaseView;
import com.ixvafen.bean.Users;

public interface OwnYijianView extends BaseView {

    void success(Users user);
    void error();
    void successc();
    void errorc();
}

/*
 * Click callback carrying an action string, view, position and untyped item.
 */
package zalravo.scale.employeeselfservice;

import android.view.View;

public interface onItemClick {
    public void onItemClick(String action, View img,int pos,final Object obj);
}

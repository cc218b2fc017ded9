/*
 * One row's tap behaviour, run by MoreFragment with the host activity as context.
 */
package com.obreno.apps.pregnancy.view.more;

import android.content.Context;

interface Action {

  public void execute(Context context);
}

/*
 * Routes taps in the left menu by the adapter's item id. Some ids open a separate activity with a
 * fade transition. Ids 232 to 234 toggle a section, and 214 shows an exchange view. Every other id
 * highlights its row and, in a HomeActivity only, navigates there after a 150 ms delay.
 */
package com.telletor.filemaster;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.telletor.safebox.SafeBoxPassWordActivity;
import com.umeng.newxp.common.ExchangeConstants;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.view.ExchangeViewManager;

final class LeftMenuItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final LeftMenuFragment fragment;

    LeftMenuItemClickListener(LeftMenuFragment leftmenufragment)
    {
        fragment = leftmenufragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        // The action follows the id that menuAdapter reports for the row, not the row's position.
        int itemId = (int)fragment.menuAdapter.getItemId(position);
        switch(itemId)
        {
        // Taps on ids 201, 231 and 1000000000 do nothing.
        case 201:
        case 231:
        case 1000000000:
            break;

        case 208:
            fragment.startActivity(new Intent(fragment.getActivity(), SafeBoxPassWordActivity.class));
            // overridePendingTransition applies to the activity start just requested, so it must
            // come right after startActivity.
            fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;

        case 210:
            fragment.startActivity(new Intent(fragment.getActivity(), CacheCleanActivity.class));
            fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;

        case 213:
            fragment.startActivity(new Intent(fragment.getActivity(), SDCardAnalysis_Activity.class));
            fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            break;

        case 214:
            ExchangeConstants.APPKEY = "YOUR_UMENG_APPKEY";
            (new ExchangeViewManager(fragment.getActivity(), new ExchangeDataService())).addView(null, 12, new String[0]);
            break;

        case 232:
        case 233:
        case 234:
            // These three ids are passed to toggleSection unchanged, and no navigation happens.
            fragment.toggleSection(itemId);
            break;

        default:
            // Navigation is a HomeActivity method, so in any other host the tap does nothing, not
            // even highlighting.
            if(fragment.getActivity() instanceof HomeActivity)
            {
                // The row is highlighted at once. Navigation runs later through DelayedHomeAction
                // on a Handler bound to the UI thread that delivers this click.
                fragment.menuAdapter.setSelectedId(itemId);
                (new Handler()).postDelayed(new DelayedHomeAction(this, itemId), 150L);
            }
            break;
        }
    }
}

/*
 * A list adapter for the coin shop: each row shows an item's price, credits, bonus and total.
 * Clicks start either an in-app purchase through IabHelper or a rewarded video. The constructor
 * opens the database and loads the coin balance of the user named in the "USER" preference. A
 * click stores its row in buy; after a successful purchase, the purchase is consumed, and the
 * consume callback credits coins chosen by buy and writes the new balance back. The owner must
 * call closeDatabase to release the database opened here.
 */
package com.evnerex.slots.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerex.slots.ShopActivity;
import com.evnerex.slots.database.DBAdapter;
import com.evnerex.slots.inapp.BillingHelper;
import com.evnerex.slots.utilsv3.IabHelper;
import com.evnerex.slots.utilsv3.IabResult;
import com.evnerex.slots.utilsv3.Purchase;
import com.valtatec.egyptianslots.R;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
    // debug tag
    static final String TAG = "TrivialDrive";

    boolean mSubscribedToInfiniteGas = false;

    boolean mIsPremium = false;

    // SKU prefix for the purchasable items
    static final String SKU_GAS = GameConstants.BUY_ITEM;

    //banner
    static final int bannerPosition = 6;
    /**
     * Text form of bannerPosition, appended to BUY_ITEM to build the banner row's product id.
     */
    static final String bannerPositionString = "6";

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    private ArrayList<Item> arr;
    private DBAdapter dbAdapter;
    private LayoutInflater inflater;
    private String userName;
    private User user;
    private int yourCoins;
    private Typeface type;
    /**
     * Row of the last click. saveData and mTransactionHandler read it when a purchase finishes, so
     * it must be set before the flow launches.
     */
    private int buy = 0;
    private Activity mActivity;
    /**
     * Coins credited for row indexes 0 to 5.
     */
    private int[] total = new int[]{500000, 130000, 70000, 14000, 3000, 3000};
    private Cursor cursor = null;
    /**
     * Billing helper passed in by the owning activity. It may be null, which the info-area click
     * checks.
     */
    IabHelper mHelper;

    /**
     * Throws NumberFormatException if the stored coin value isn't an integer string. A missing
     * preference makes it look up the user name "NULL". The cursor only serves the lookup and is
     * closed at once.
     */
    public ListViewAdapter(Activity activity, int resource,
                           ArrayList<Item> arr, IabHelper mHelper) {
        mActivity = activity;
        inflater = LayoutInflater.from(mActivity.getBaseContext());
        this.arr = arr;
        dbAdapter = new DBAdapter(mActivity.getBaseContext());
        dbAdapter.open();
        userName = PreferenceManager.getDefaultSharedPreferences(
                mActivity.getBaseContext()).getString("USER", "NULL");
        cursor = dbAdapter.getAll();
        user = dbAdapter.getUser(userName, cursor);
        yourCoins = Integer.parseInt(user.getCoin());
        cursor.close();
        this.mHelper = mHelper;
        type = Typeface.createFromAsset(mActivity.getBaseContext().getAssets(),
                GameConstants.BOLD_FONT);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Item itemView = arr.get(position);
        ViewHolder holder;
        View v = convertView;
        // ViewHolder caches the child views so recycled rows skip findViewById. The typeface is
        // set only once per inflated view.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item, null);
            holder.infoLayout = (LinearLayout) v.findViewById(R.id.item_layout_info);
            holder.tvPrice = (TextView) v.findViewById(R.id.tvprice);
            holder.tvPrice.setTypeface(type);
            holder.tvCredit = (TextView) v.findViewById(R.id.tvcredits);
            holder.tvCredit.setTypeface(type);
            holder.tvBonus = (TextView) v.findViewById(R.id.tvbonus);
            holder.tvBonus.setTypeface(type);
            holder.tvTotal = (TextView) v.findViewById(R.id.tvtotal);
            holder.tvTotal.setTypeface(type);
            holder.btnBuy = (ImageView) v.findViewById(R.id.btnbuy);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Both branches reset every visibility and background because rows are recycled. A banner
        // view reused for a normal row would otherwise keep its texts hidden.
        if (position == bannerPosition) {
            holder.tvPrice.setVisibility(View.GONE);
            holder.tvCredit.setVisibility(View.GONE);
            holder.tvBonus.setVisibility(View.GONE);
            holder.tvTotal.setVisibility(View.GONE);
            holder.infoLayout.setBackgroundResource(R.drawable.ad_banner);
            holder.btnBuy.setImageResource(R.drawable.btn_subscribe);
        } else {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.tvCredit.setVisibility(View.VISIBLE);
            holder.tvBonus.setVisibility(View.VISIBLE);
            holder.tvTotal.setVisibility(View.VISIBLE);
            holder.tvTotal.setBackgroundResource(R.drawable.banner_total);
            holder.infoLayout.setBackgroundColor(Color.TRANSPARENT);
            holder.btnBuy.setImageResource(R.drawable.btn_buy_normal);
        }

        holder.tvPrice.setText(itemView.getPrice());
        holder.tvCredit.setText(itemView.getCredit());
        holder.tvBonus.setText(itemView.getBonus());
        holder.tvTotal.setText(itemView.getTotal());

        // Only the banner row and row 5 react to taps on the info area. Other rows just record buy
        // and rely on the button.
        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buy = position;
                if (position == bannerPosition) {
                    if (mHelper != null) {
                        mHelper.flagEndAsync();
                        try {

                            String payload = "";

                            mHelper.launchPurchaseFlow(mActivity,
                                    GameConstants.BUY_ITEM + bannerPositionString,
                                    RC_REQUEST, mPurchaseFinishedListener, payload);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (position == 5) {
                    Log.i("hackyhack", "showRewardedVideo");
                    ShopActivity.self.showRewardedVideo();
                }
            }
        });
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHelper != null) mHelper.flagEndAsync();
                // BUY GAME CREDITS
                buy = position;
                // Product ids are BUY_ITEM plus the row number, so row 2 buys BUY_ITEM followed by
                // "2". The banner row follows the same rule through bannerPositionString.
                if (position == bannerPosition) {
                    // BUY BANNER
                    String payload = "";
                    Log.i("hackyhack", "btnBuy - ListViewAdapter position: " + bannerPosition);
                    mHelper.launchPurchaseFlow(mActivity,
                            GameConstants.BUY_ITEM + bannerPositionString, RC_REQUEST,
                            mPurchaseFinishedListener, payload);
                } else if (position == 5) {
                    Log.i("hackyhack", "showRewardedVideo");
                    ShopActivity.self.showRewardedVideo();
                } else {
                    String payload = "";
                    Log.i("hackyhack", "btnBuy - ListViewAdapter position: " + position);
                    mHelper.launchPurchaseFlow(mActivity,
                            GameConstants.BUY_ITEM + position, RC_REQUEST,
                            mPurchaseFinishedListener, payload);
                }
            }
        });

        return v;
    }

    public void closeDatabase() {
        dbAdapter.close();
    }

    static class ViewHolder {
        LinearLayout infoLayout;
        TextView tvPrice;
        TextView tvCredit;
        TextView tvBonus;
        TextView tvTotal;
        ImageView btnBuy;
    }

    /**
     * A second crediting path driven by a message: it reads the static
     * BillingHelper.latestPurchase and adds total[buy], with no consume step.
     */
    public Handler mTransactionHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (BillingHelper.latestPurchase.isPurchased()) {

                yourCoins += total[buy];
                dbAdapter.updateUser(userName, yourCoins + "");

                Toast.makeText(mActivity.getBaseContext(), "Successful",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity.getBaseContext(), "Faild purchase",
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Failures show a dialog through complain and credit nothing.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isSuccess()) {
                // coins are credited once the purchase has been consumed
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } else {
                complain("Error while consuming: " + result);
            }
        }
    };

    /**
     * Crediting happens only here, after a successful consume, so a purchase that fails to consume
     * leaves the balance unchanged.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);
            if (result.isSuccess()) {
                saveData();
            } else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Logs the message as an error and also shows it to the user in a dialog.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // Built on the Activity rather than its base context, since a dialog needs a window token.
        // The OK button has no listener and simply dismisses.
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    void saveData() {
        // Rows above 4 get 3000, which covers banner row 6, whose index lies outside the six-entry
        // total array. For example, buy 2 adds 70000 and buy 6 adds 3000. The balance is stored
        // back as a string.
        if (buy > 4) {
            yourCoins += 3000;
        } else {
            yourCoins += total[buy];
        }
        dbAdapter.updateUser(userName, yourCoins + "");
        Toast.makeText(mActivity.getBaseContext(), "Successful",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts every purchase; the developer payload is not checked.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }

    @Override
    public int getCount() {
        // The row count follows the item list, so rows 5 and 6 get their special behaviour only if
        // the list reaches that far.
        return arr.size();
    }

    @Override
    public Item getItem(int position) {
        return arr.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids don't identify rows.
        return 0;
    }
}

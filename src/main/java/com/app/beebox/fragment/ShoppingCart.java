/*
 * Keeps a shopping cart that is saved in shared preferences and shows it in a list with a total
 * price and a checkout button. Broadcasts from elsewhere in the app add, merge, delete or price
 * cart items, and a Handler given to the list adapter removes single rows. The cart list, the
 * priced list, price and the removeGoods flag are shared by the receivers, the handler, onResume
 * and the click handler. Receivers are registered in onCreate but use views bound in onCreateView
 * and the adapter made in onActivityCreated, so they rely on those having run.
 */
package com.app.beebox.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.beebox.PayActivity;
import com.app.beebox.R;
import com.app.beebox.RegOrLog;
import com.app.beebox.adapter.BuyCarGoodsAdapter;
import com.app.beebox.bean.GoodsList;
import com.app.beebox.bean.UserLogin;
import com.app.beebox.tools.SharedPrefrenceTools;
import com.app.beebox.tools.ToastUtil;
import com.app.beebox.tools.XCRoundRectImageView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCart extends Fragment implements View.OnClickListener {
    private View view;
    private TextView priceText;
    private ImageView selectImg;
    private  XCRoundRectImageView  payActivity;
    private ListView listView;
    private BuyCarGoodsAdapter adapter;
    /**
     * The whole cart, loaded from and saved under the "goodsLists" key; this same list object is
     * passed to the adapter and changed in place.
     */
    private List<GoodsList> goodsLists;
    /**
     * The list from the last addBuyCarGoods2 broadcast; price is summed from it, and checkout
     * requires it to be non-empty and sends it to PayActivity.
     */
    private List<GoodsList> goodsListsAdapter;
    private TextView administration;
    private  View shopcard_nullView;
    private  LinearLayout selectImgRel;
    /**
     * Toggles between 0 and 1; 0 means the select-all icon is in its unselected state.
     */
    private  int selectImgRelClickNum=0;
    /**
     * Set when a delete broadcast changed the cart, so that onResume refreshes the adapter, saves,
     * and clears the flag.
     */
    private   boolean removeGoods=false;
    private MyHandler handler;
    /**
     * Total of goodsListsAdapter rounded to two decimals; set back to 0 when checkout starts or
     * when the cart becomes empty.
     */
    private float  price;
    private boolean isdelate;
    /**
     * Every registered receiver is kept here so onDestroy can unregister each one.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readOAuth returns an object that is cast to the list; when nothing is saved it is null
        // and an empty cart is used.
        goodsLists = (List<GoodsList>) SharedPrefrenceTools.readOAuth(getActivity(), "goodsLists");
        if (goodsLists == null) {
            goodsLists = new ArrayList<GoodsList>();
        }
        // Starts empty, so the pay button shows the no-data toast until a price broadcast arrives.
        goodsListsAdapter=new ArrayList<GoodsList>();
        // Created before onActivityCreated so the adapter can be constructed with it.
        handler=new MyHandler();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MainActivity");
        register(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if(goodsLists==null){
                    shopcard_nullView.setVisibility(View.VISIBLE);
                }
                else if(goodsLists.size()==0)
                    shopcard_nullView.setVisibility(View.VISIBLE);
                else
                    shopcard_nullView.setVisibility(View.GONE);
                // Each refresh from this broadcast shows the select-all icon as unselected again.
                selectImg.setImageResource(R.drawable.open_rule_unselect) ;
                adapter.notifyDateSet(goodsLists);
                SharedPrefrenceTools.saveOAuth((Serializable) goodsLists, getActivity(), "goodsLists");
            }
        }, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("addBuyCarGoods2");
        register(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Reset before summing, so each broadcast replaces the total rather than adding to
                // it.
                price=0;
                goodsListsAdapter = (List<GoodsList>) intent.getSerializableExtra("goodsList");
                if(goodsListsAdapter.size()>0){
                    for(int i=0;i<goodsListsAdapter.size();i++){
                        // Sale price is a string parsed as float and multiplied by quantity, e.g.
                        // "3.5" x 2 plus "1.25" x 1 gives 8.25; a non-numeric string throws
                        // NumberFormatException out of onReceive.
                        price=price+Float.parseFloat(goodsListsAdapter.get(i).getGoodssaleprice())*goodsListsAdapter.get(i).getGoodNum();
                    }
                }
                // Rounds the float sum half-up to two decimals before display, e.g. 12.345678
                // becomes 12.35.
                BigDecimal   b   =   new BigDecimal(price);
                price=b.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                priceText.setText("￥"+price);
            }
        }, intentFilter2);
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("addBuyCarGoods3");
        register(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
           // Resets the select-all icon and its click counter together so the next tap selects all
           // again.
           selectImg.setImageResource(R.drawable.open_rule_unselect) ;
                selectImgRelClickNum=0;
            }
        }, intentFilter3);
        IntentFilter deleteFilter = new IntentFilter();
        deleteFilter.addAction("delateGoods");
        register(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
               // Removes every cart entry whose id matches one in the extra; i-- keeps the index
               // on the element that shifted into slot i, and break stops after the first match.
               List<GoodsList>  goodsLists2 = (List<GoodsList>) intent.getSerializableExtra("goodsLists");
                // Nothing is saved here; the saving and the adapter refresh are left to onResume.
                removeGoods=true;
                for(int i=0;i<goodsLists.size();i++){
                    for(int j=0;j<goodsLists2.size();j++){
                        if(goodsLists.get(i).getId().equals(goodsLists2.get(j).getId())){
                            goodsLists.remove(i--) ;
                            break;
                        }
                    }
                }
            }
        }, deleteFilter);
        IntentFilter intentFilter31 = new IntentFilter();
        intentFilter31.addAction("addBuyCarGoods");
        register(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Appends one item, then for each pair with equal ids removes the earlier copy, so
                // the newly added one remains.
                GoodsList  goodList = (GoodsList) intent.getSerializableExtra("GoodsList");
                goodsLists.add(goodList);
                // Trace: [A qty1, B, A qty3] at i=0, j=2 matches and removes index 0, giving [B, A
                // qty3]; no further pair matches.
                for(int i=0;i<goodsLists.size()-1;i++){
                    for(int j=goodsLists.size()-1;j>i;j--){
                        if(goodsLists.get(j).getId().equals(goodsLists.get(i).getId())){
                            goodsLists.remove(i) ;
                        }
                    }
                }
                // Drops entries whose quantity is 0.
                for(int i=0;i<goodsLists.size();i++){
                        if(goodsLists.get(i).getGoodNum()==0){
                            goodsLists.remove(i);
                        }
                }
            }
        }, intentFilter31);
        IntentFilter intentFilter21 = new IntentFilter();
        intentFilter21.addAction("addBuyCarGoods1");
        register(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
               List<GoodsList>  goodList2 = (List<GoodsList>) intent.getSerializableExtra("goodsList");
                // Merges a list of items, then removes earlier copies of duplicated ids; i-- and
                // break make the same index be checked again after each removal.
                goodsLists.addAll(goodList2);
                for(int i=0;i<goodsLists.size()-1;i++){
                    for(int j=goodsLists.size()-1;j>i;j--){
                        if(goodsLists.get(j).getId().equals(goodsLists.get(i).getId())){
                            goodsLists.remove(i--) ;
                            break;
                        }
                    }
                }
                // i-- after a removal makes sure the item that shifted into slot i is also checked
                // for quantity 0.
                for(int i=0;i<goodsLists.size();i++){
                    if(goodsLists.get(i).getGoodNum()==0){
                        goodsLists.remove(i--);
                    }
                }
                // Hands the merged cart to the adapter and saves it so it survives a restart.
                adapter.notifyDateSet(goodsLists);
                SharedPrefrenceTools.saveOAuth((Serializable) goodsLists, getActivity(), "goodsLists");
            }
        }, intentFilter21);
    }
    /**
     * Only senders holding the app's own signature permission reach the cart; the receivers are
     * kept to be unregistered when the fragment is destroyed.
     */
    private void register(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        // With no Handler given, onReceive runs on the main thread, the same thread as the click
        // handler and MyHandler, so they share these fields without locking.
        getActivity().registerReceiver(receiver, filter, "com.app.beebox.permission.CART", null);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BroadcastReceiver receiver : receivers)
            getActivity().unregisterReceiver(receiver);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters in the XML are not applied.
        view = inflater.inflate(R.layout.shopcard_layout, null);
        shopcard_nullView=view.findViewById(R.id.shopcard_null);
        selectImg=(ImageView)view.findViewById(R.id.selectImg);
        selectImgRel=(LinearLayout)view.findViewById(R.id.selectImgRel);
        listView = (ListView) view.findViewById(R.id.listViewId);
        priceText=(android.widget.TextView)view.findViewById(R.id.priceText);
        payActivity=(XCRoundRectImageView)view.findViewById(R.id.payActivity);
        administration=(android.widget.TextView)view.findViewById(R.id.administration);
        administration.setOnClickListener(this);
        selectImgRel.setOnClickListener(this);
        payActivity.setOnClickListener(this);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter gets the same list object and the handler, so rows it removes through
        // message 273 change this cart.
        adapter = new BuyCarGoodsAdapter(getActivity(), goodsLists,handler);
        listView.setAdapter(adapter);
        // Saves the cart again only if it already holds items.
        if (goodsLists.size() != 0) {
            SharedPrefrenceTools.saveOAuth((Serializable) goodsLists, getActivity(), "goodsLists");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Applies a delete that happened while the fragment was in the background.
        if(removeGoods){
            adapter.notifyDateSet(goodsLists);
            SharedPrefrenceTools.saveOAuth((Serializable) goodsLists, getActivity(), "goodsLists");
            removeGoods=false;
        }
        // An empty cart shows a total of 0, written without the currency sign.
        if(goodsLists.size()==0){
            price=0;
            priceText.setText(price+"");
        }
        // A zero total, as after starting checkout, clears the select-all state in both the icon
        // and the adapter.
        if(price==0){
            selectImg.setImageResource(R.drawable.open_rule_unselect) ;
            selectImgRelClickNum=0;
            adapter.notifyDate(false);
            priceText.setText(price+"");
        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.administration:
              // Flips delete mode and passes the new state to the adapter.
              if(!isdelate){
                isdelate=true;
                  adapter.isDelate(isdelate);
              }else{
                  isdelate=false;
                  adapter.isDelate(isdelate);
              }
                break;
            case R.id.selectImgRel:
                // First tap selects all, second tap clears; notifyDate receives true or false to
                // match.
                if(selectImgRelClickNum==0){
                    selectImg.setImageResource(R.drawable.yiqu_ico) ;
                    adapter.notifyDate(true);
                    selectImgRelClickNum=selectImgRelClickNum+1;
                }else{
                    selectImg.setImageResource(R.drawable.open_rule_unselect) ;
                    selectImgRelClickNum=0;
                    adapter.notifyDate(false);
                }
                break;
            case R.id.payActivity:
                // Checkout needs at least one item in the priced list.
                if(goodsListsAdapter.size()==0)
                    ToastUtil.toast("购物车无数据，不能付款");
                else {
                    // Without a saved login, the login or registration screen opens instead of
                    // checkout.
                    UserLogin login = (UserLogin) SharedPrefrenceTools.readOAuth(getActivity(),"userLogin");
                    if (login == null) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), RegOrLog.class);
                            getActivity().startActivity(intent);
                        } else {
                        // only the first selected item decides the minimum order amount
                        int i=0;
                        if(i<goodsLists.size()) {
                            // Items labelled "批发" need a total of at least 200, others at least
                            // 50; e.g. a total of 180 is refused with that label and accepted
                            // without it.
                            if(goodsListsAdapter.get(i).getGoodslabel().equals("批发")){
                                if(price<200)
                                    ToastUtil.toast("批发商品满200元起送");
                                else{
                                    Intent intent = new Intent(getActivity().getApplicationContext(), PayActivity.class);
                                    intent.putExtra("goodsLists", (Serializable) goodsListsAdapter);
                                    // The total is sent as a string, e.g. "8.25".
                                    intent.putExtra("price", price+"");
                                    intent.putExtra("isSec", false);
                                    // Zeroed before the pay screen starts, so onResume resets the
                                    // select-all state when the user returns.
                                    price=0;
                                    getActivity().startActivity(intent);
                                }
                            }else{
                               if(price<50)
                                    ToastUtil.toast("满50元起送");
                                else {
                                   Intent intent = new Intent(getActivity().getApplicationContext(), PayActivity.class);
                                   intent.putExtra("goodsLists", (Serializable) goodsListsAdapter);
                                   intent.putExtra("price", price + "");
                                   intent.putExtra("isSec", false);
                                   price=0;
                                   getActivity().startActivity(intent);
                               }
                            }
                        }
                   }
                }

                break;
        }
    }
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
               // Message 273 carries in obj the boxed index of the cart entry to remove; an index
               // outside the list throws IndexOutOfBoundsException.
               case 273:
                   int position=(int)msg.obj;
                   goodsLists.remove(position);
                   if(goodsLists.size()==0){
                       // Once the cart is empty, the priced list and total are cleared too, so the
                       // pay button refuses checkout.
                       goodsListsAdapter=new ArrayList<GoodsList>();
                       price=0;
                       priceText.setText("￥"+price);
                   }
                   // Refreshes the list and saves the shortened cart.
                   adapter.notifyDateSet(goodsLists);
                   SharedPrefrenceTools.saveOAuth((Serializable) goodsLists, getActivity(), "goodsLists");
                     break;
            }
        }
    }
}

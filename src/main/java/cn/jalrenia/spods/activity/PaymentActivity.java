/*
 * Payment screen: shows the payment method, price and package count passed in by the caller, and
 * loads the payment QR image from a URL. Confirming opens SalesDetailActivity for the sale's seq,
 * posts a "finish" MessageEvent so the NewSalesActivity behind it closes, and finishes itself.
 */
package cn.jalrenia.spods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jalrenia.spods.R;
import cn.jalrenia.spods.base.BaseActivity;
import cn.jalrenia.spods.bean.MessageEvent;
import cn.jalrenia.spods.util.PrefBase;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

public class PaymentActivity extends BaseActivity {

    @Bind(R.id.layoutBack)
    LinearLayout mLayoutBack;
    @Bind(R.id.textTitle)
    TextView mTextTitle;
    @Bind(R.id.iv_payment_qr)
    ImageView mIvPaymentQr;
    @Bind(R.id.tv_sure)
    TextView mTvSure;
    @Bind(R.id.tv_pay_type)
    TextView mTvPayType;
    @Bind(R.id.tv_price)
    TextView mTvPrice;
    @Bind(R.id.tv_pkg_num)
    TextView mTvPkgNum;
    private PrefBase mPrefBase;
    /**
     * Sale seq from the "seq" extra, -1 when absent; forwarded to SalesDetailActivity on confirm.
     */
    private int mSeq;
    private int mPkg;
    private int mTotalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        mPrefBase = new PrefBase(mContext);
        mTextTitle.setText(R.string.scan_code_payment);
        Intent intent = getIntent();
        int payType = intent.getIntExtra("pay_type", -1);
        mSeq = intent.getIntExtra("seq", -1);
        String url = intent.getStringExtra("url");
        mPkg = intent.getIntExtra("pkg", 0);
        mTotalPrice = intent.getIntExtra("total_price", 0);
        // pay_type 0 and 1 select their label strings; any other value, including the -1 default,
        // leaves the label as laid out.
        switch (payType) {
            case 0:
                mTvPayType.setText(R.string.pay_with_al_pay);
                break;
            case 1:
                mTvPayType.setText(R.string.pay_with_wechat_pay);
                break;
            default:
                break;
        }
        // Price and package count default to 0 when their extras are missing, giving for example
        // "¥ 0".
        mTvPrice.setText("¥ " + mTotalPrice);
        mTvPkgNum.setText(getString(R.string.see_do_code) + " x " + mPkg + getString(R.string.pkg));
        // Glide fetches the url extra asynchronously and sets the result on the QR view.
        Glide.with(mContext).load(url).into(mIvPaymentQr);
    }

    @OnClick({R.id.layoutBack, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                break;
            case R.id.tv_sure:
                Intent intent = new Intent(mContext, SalesDetailActivity.class);
                intent.putExtra("seq", mSeq);
                startActivity(intent);
                // Posting before finishing lets NewSalesActivity, registered on the same default
                // bus, close itself as well, so the sale form does not stay open behind the detail
                // screen.
                EventBus.getDefault().post(new MessageEvent("finish"));
                finish();
                break;
        }
    }
}

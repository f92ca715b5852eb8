/*
 * Displays one student's exam results, handed over by the screen that launches it. onCreate reads
 * a ChengJiModel from the intent extra "chengji", sets the layout, and copies each getter into its
 * matching injected TextView. The screen fetches nothing itself, so refreshing the values means
 * relaunching it with a new extra. The on-screen back button and the system back key both just
 * finish the activity.
 */
package com.renvenia.book;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renvenia.book.bean.ChengJiModel;
import com.renvenia.book.http.AsyncHttpClient;

import net.tsz.afinal.FinalFragmentActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChengJiActivity extends FinalFragmentActivity {
    @ViewInject(id = R.id.back_btn)
    private ImageButton back_btn;
    @ViewInject(id = R.id.ksh_tv)
    private TextView ksh_tv;//考试证号
    @ViewInject(id = R.id.xm_tv)
    private TextView xm_tv;//姓名	 
    @ViewInject(id = R.id.zfall_tv)
    private TextView zfall_tv;//总分	
    @ViewInject(id = R.id.pgtdf_tv)
    private TextView pgtdf_tv;//普高投档分	
    @ViewInject(id = R.id.sftdf_tv)
    private TextView sftdf_tv;//省二投档分	
    @ViewInject(id = R.id.mztdf_tv)
    private TextView mztdf_tv;//民族投档分	
    @ViewInject(id = R.id.qttdf_tv)
    private TextView qttdf_tv;//其他投档分	
    @ViewInject(id = R.id.yy_tv)
    private TextView yy_tv;//英语	
    @ViewInject(id = R.id.ls_tv)
    private TextView ls_tv;//历史	
    @ViewInject(id = R.id.dl_tv)
    private TextView dl_tv;//地理	
    @ViewInject(id = R.id.hx_tv)
    private TextView hx_tv;//化学	
    @ViewInject(id = R.id.sw_tv)
    private TextView sw_tv;//生物	
    @ViewInject(id = R.id.sx_tv)
    private TextView sx_tv;//数学	
    @ViewInject(id = R.id.sp_tv)
    private TextView sp_tv;//思想品德 	
    @ViewInject(id = R.id.wl_tv)
    private TextView wl_tv;//物理	 
    @ViewInject(id = R.id.ty_tv)
    private TextView ty_tv;//体育	
    @ViewInject(id = R.id.yw_tv)
    private TextView yw_tv;//语文	
    @ViewInject(id = R.id.lh_tv)
    private TextView lh_tv;//理化

    /**
     * Holds every value shown on the screen; it is read once in onCreate.
     */
    private ChengJiModel chengji;
    private AsyncHttpClient asyncHttpClient;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The launching intent must carry a non-null ChengJiModel under "chengji", because every
        // setText below dereferences it. The extra is read before the layout is set.
        chengji = (ChengJiModel) getIntent().getSerializableExtra("chengji");
        // The injected TextViews are used only after this call, once the layout exists.
        setContentView(R.layout.education_book_chengji);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each field goes to its own view, one to one. The values are shown exactly as the model
        // returns them, with no formatting or checks.
        ksh_tv.setText(chengji.getKs_h());
        xm_tv.setText(chengji.getXm());
        zfall_tv.setText(chengji.getZf_all());
        pgtdf_tv.setText(chengji.getPg_tdf());
        sftdf_tv.setText(chengji.getSf_tdf());
        mztdf_tv.setText(chengji.getMz_tdf());
        qttdf_tv.setText(chengji.getQt_tdf());
        yy_tv.setText(chengji.getYy());
        ls_tv.setText(chengji.getLs());
        dl_tv.setText(chengji.getDl());
        hx_tv.setText(chengji.getHx());
        sw_tv.setText(chengji.getSw());
        sx_tv.setText(chengji.getSx());
        sp_tv.setText(chengji.getSp());
        wl_tv.setText(chengji.getWl());
        ty_tv.setText(chengji.getTy());
        yw_tv.setText(chengji.getYw());
        lh_tv.setText(chengji.getLh());


    }


    @Override
    public ApplicationController getContext() {
        // Same cast as in the other screens; it assumes the application class is
        // ApplicationController.
        return (ApplicationController) getApplicationContext();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as back_btn.
        finish();
    }

}

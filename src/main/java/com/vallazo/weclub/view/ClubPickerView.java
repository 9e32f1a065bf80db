/*
 * Bottom picker showing clubs on a non-cyclic wheel with cancel and OK buttons. setClubs supplies
 * the list and the wheel adapter. OK reports the club at the wheel's current item to the listener,
 * and either button dismisses the picker.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.vallazo.common.view.pickerview.adapter.ArrayWheelAdapter;
import com.vallazo.common.view.pickerview.lib.WheelView;
import com.vallazo.common.view.pickerview.view.BasePickerView;
import com.vallazo.weclub.R;
import com.vallazo.weclub.model.Club;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择社区控件
 */
public class ClubPickerView extends BasePickerView implements View.OnClickListener {
  private OnClubPickListener listener;
  private WheelView clubWheelView;
  /**
   * Set by setClubs and read on OK, so setClubs must be called before the user can confirm.
   */
  private List<Club> list;

  public ClubPickerView(Context context, OnClubPickListener listener) {
    super(context);
    this.listener = listener;
    LayoutInflater.from(context).inflate(R.layout.club_picker_view, contentContainer);

    clubWheelView = (WheelView) findViewById(R.id.club_picker);
    clubWheelView.setCyclic(false);

    //set dialog params
    setCancelable(true);

    //set default attibutes
    clubWheelView.setTextSize(25);
    clubWheelView.setCurrentItem(0);

    int[] resIds = new int[]{R.id.club_picker_btn_cancel, R.id.club_picker_btn_ok};
    for (int id : resIds) {
      findViewById(id).setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.club_picker_btn_ok:
        if (listener != null) {
          listener.onClubPick(list.get(clubWheelView.getCurrentItem()));
        }
        break;
    }
    // Runs for both buttons: cancel only dismisses, while OK reports the club first and then
    // dismisses.
    dismiss();
  }

  public interface OnClubPickListener {
    void onClubPick(Club club);
  }

  public void setClubs(ArrayList<Club> list) {
    // The same list is kept so that the index read from the wheel on OK maps straight back to a
    // Club.
    this.list = list;
    clubWheelView.setAdapter(new ArrayWheelAdapter<>(list));
  }
}

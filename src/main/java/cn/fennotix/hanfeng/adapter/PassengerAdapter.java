/*
 * Shows saved passengers in a RecyclerView, optionally with a checkbox per row for picking
 * passengers. Selection state lives on each PassengerListBean.DataBean through its ischecked flag,
 * so it survives row recycling and redraws. Every change is reported to CheckCallBack with the row
 * position. The edit icon opens AddPassengerActivity with the row's bean.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.activity.AddPassengerActivity;
import cn.fennotix.hanfeng.bean.PassengerListBean;

import java.util.ArrayList;
import java.util.List;

public class PassengerAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Fixed at construction. When false, checkboxes are hidden, but a click on check_ll still
     * flips the flag and reports it.
     */
    private boolean ischeck;
    private List<PassengerListBean.DataBean> listdata;
    private CheckCallBack checkCallBack;

    public PassengerAdapter(Context context, boolean ischeck, CheckCallBack checkCallBack) {
        this.context = context;
        this.ischeck = ischeck;
        // Starts empty so getItemCount returns zero until setListdata is called.
        listdata = new ArrayList<>();
        this.checkCallBack = checkCallBack;
    }

    public void setListdata(List<PassengerListBean.DataBean> listdata) {
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.passenger_item, parent, false);

        return new PassengerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The false set here is replaced later in the same bind by the bean's own ischecked flag.
        if (ischeck) {
            ((PassengerViewHolder) holder).checkbox.setVisibility(View.VISIBLE);
            ((PassengerViewHolder) holder).checkbox.setChecked(false);
        } else {
            ((PassengerViewHolder) holder).checkbox.setVisibility(View.GONE);
        }

        String sex_txt = "";

        sex_txt = listdata.get(position).getSex().equals("1")?"男":"女";

        ((PassengerViewHolder) holder).name.setText(listdata.get(position).getUsername()+" "+sex_txt);
        ((PassengerViewHolder) holder).name.setText(listdata.get(position).getUsername()+" "+listdata.get(position).getSurname()+"/"+listdata.get(position).getGiven_name());

        // A null or empty type falls back to the label "证件号码", so the line reads "证件号码:" followed
        // by the paper number.
        String card_type = listdata.get(position).getType();
        if (listdata.get(position).getType()==null || listdata.get(position).getType().equals("")){
            card_type="证件号码";
        }
        ((PassengerViewHolder) holder).card_num.setText(card_type+":"+listdata.get(position).getPaper_no());
        ((PassengerViewHolder) holder).phone.setText("手机号:"+listdata.get(position).getPhone());

        // self_txt is shown only when is_self equals "1", and hidden otherwise so a recycled row
        // does not keep it.
        if (listdata.get(position).getIs_self().equals("1")){
            ((PassengerViewHolder) holder).self_txt.setVisibility(View.VISIBLE);
        }else{
            ((PassengerViewHolder) holder).self_txt.setVisibility(View.GONE);
        }

        ((PassengerViewHolder) holder).edit.setTag(R.id.passenger_item_edit,listdata.get(position));
        ((PassengerViewHolder) holder).edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean stored on the edit icon at bind time is passed to AddPassengerActivity.
                PassengerListBean.DataBean tag = (PassengerListBean.DataBean) v.getTag(R.id.passenger_item_edit);
                AddPassengerActivity.tome(context,tag);
            }
        });


        ((PassengerViewHolder) holder).checkbox.setChecked(listdata.get(position).isIschecked());

        ((PassengerViewHolder) holder).check_ll.setTag(R.id.person_itemlayout_ll,position);
        ((PassengerViewHolder) holder).check_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set on the latest bind rather than the outer
                // parameter, so the listener follows whichever item the recycled view now shows.
                int position = (int) v.getTag(R.id.person_itemlayout_ll);
                // Flips the bean flag and reports the new value, then redraws all rows through
                // setListdata so the checkbox shows the flag.
                listdata.get(position).setIschecked(!listdata.get(position).isIschecked());
                checkCallBack.onItemCheck(listdata.get(position).isIschecked(),position);
                setListdata(listdata);
            }
        });

        ((PassengerViewHolder) holder).checkbox.setTag(R.id.person_itemlayout,position);
        ((PassengerViewHolder) holder).checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.person_itemlayout);
                // The checkbox has already toggled itself by the time the click arrives, so the
                // bean copies its state and no redraw is needed.
                listdata.get(position).setIschecked(((CheckBox)v).isChecked());
                checkCallBack.onItemCheck(((CheckBox)v).isChecked(),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class PassengerViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkbox;
        private TextView name;
        private TextView phone;
        private TextView card_num;
        private TextView self_txt;
        private ImageView edit;
        private LinearLayout check_ll;

        public PassengerViewHolder(View itemView) {
            super(itemView);

            checkbox = itemView.findViewById(R.id.checkbox);
            name = itemView.findViewById(R.id.name);
            phone = itemView.findViewById(R.id.phone);
            card_num = itemView.findViewById(R.id.card_num);
            self_txt = itemView.findViewById(R.id.self_txt);
            edit = itemView.findViewById(R.id.edit);
            check_ll = itemView.findViewById(R.id.check_ll);

        }
    }

    /**
     * Called after each selection change with the new checked state and the adapter position.
     */
    public interface CheckCallBack{
        public void onItemCheck(boolean isCheck, int position);
    }
}

/*
 * Shows a single-choice list of plans, each row a check box titled with its 1-based plan number
 * and remark, above a nested non-scrolling list of that plan's legs. A click reads the row's
 * position from the box's tag, reports it through PlanCheckCallBack, then rewrites every plan's
 * check flag so only the clicked one is set, and rebinds the whole list. The adapter keeps the
 * caller's list object itself, so those flag changes land in the caller's data.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.OrderListBean;
import cn.fennotix.hanfeng.utils.NoScrollLinearLayoutMannger;

import java.util.List;

public class TravelListCheckAdapter extends RecyclerView.Adapter{
    private Context context;
    private PlanCheckCallBack checkCallBack;
    private List<OrderListBean.DataBean.PlansBean> listData;
    public TravelListCheckAdapter(Context context, List<OrderListBean.DataBean.PlansBean> listData, PlanCheckCallBack checkCallBack){
        this.context = context;
        this.checkCallBack = checkCallBack;
        this.listData = listData;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tra_item,parent,false);
        return new ItemVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemVH itemVH = (ItemVH) holder;
        // Example: position 0 with remark "A" gives "方案1 备注:A". The check state is re-read from
        // the bean on every bind, so a recycled box does not keep an old tick.
        itemVH.title.setText("方案"+(position+1) +" 备注:" +listData.get(position).getRemark());
        itemVH.title.setChecked(listData.get(position).isIscheck());
        // The position is stored on the box under this key, so the listener reads the position the
        // view was last bound to rather than relying on the captured parameter.
        itemVH.title.setTag(R.id.check_process_item,position);
        itemVH.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag(R.id.check_process_item);
                // The callback runs before resetCheck, so at that moment the beans still hold the
                // previous selection.
                checkCallBack.planCheck(position);
                resetCheck(position);
            }
        });

        // A fresh leg adapter is built on every bind, while the nested list's layout manager is
        // set only once, when ItemVH is created.
        ProcessCheckListAdapter adapter = new ProcessCheckListAdapter(context,listData.get(position).getLegs());
        itemVH.process_list.setAdapter(adapter);

    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
    class ItemVH extends RecyclerView.ViewHolder{
        private CheckBox title;
        private RecyclerView process_list;

        public ItemVH(@NonNull View itemView) {
            super(itemView);
            title = (CheckBox) itemView.findViewById(R.id.title);
            process_list = (RecyclerView) itemView.findViewById(R.id.process_list);
            NoScrollLinearLayoutMannger layoutMannger = new NoScrollLinearLayoutMannger(context);
            layoutMannger.setScrollEnabled(false);
            process_list.setFocusableInTouchMode(false);
            process_list.setLayoutManager(layoutMannger);
        }
    }

    /**
     * Example: with three plans, a click at position 1 leaves the flags false, true, false.
     * notifyDataSetChanged then rebinds all rows so every box matches its bean.
     */
    private void resetCheck(int position) {
        for (int i = 0; i < listData.size(); i++) {
            if (i == position){
                listData.get(i).setIscheck(true);
            }else {
                listData.get(i).setIscheck(false);
            }

        }
        notifyDataSetChanged();
    }

    public interface PlanCheckCallBack {
        void planCheck(int index);
    }
}

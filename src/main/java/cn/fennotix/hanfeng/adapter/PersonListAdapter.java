/*
 * Lists one order's contacts as read-only rows showing name and phone number. setData swaps in the
 * list and redraws every row. Each bind writes both fields and blanks them when data is missing,
 * so a recycled row never keeps the previous contact's text.
 */
package cn.fennotix.hanfeng.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fennotix.hanfeng.R;
import cn.fennotix.hanfeng.bean.OrderDetail;

import java.util.ArrayList;
import java.util.List;

public class PersonListAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<OrderDetail.DataBean.ContactsBean> listdata;

    public PersonListAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount returns zero until setData is called.
        listdata = new ArrayList<>();
    }

    public void setData(List<OrderDetail.DataBean.ContactsBean> listdata) {
        // The list is kept as given, not copied, so the adapter reads the caller's list on every
        // bind.
        this.listdata = listdata;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.person_item,parent,false);

        return new PersonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The name reads "username surname/given_name" only when all three parts exist; "Li", "LI"
        // and "MING" give "Li LI/MING".
        if (listdata.get(position).getUsername()!=null && listdata.get(position).getSurname()!=null && listdata.get(position).getGiven_name()!=null){
            ((PersonViewHolder)holder).name.setText(listdata.get(position).getUsername()+" "+listdata.get(position).getSurname()+"/"+listdata.get(position).getGiven_name());
        }else{
            ((PersonViewHolder)holder).name.setText("");
        }
        // A null phone clears the field instead of leaving the text from the row's previous
        // contact.
        if (listdata.get(position).getPhone() !=  null){
            ((PersonViewHolder)holder).phone_number.setText(listdata.get(position).getPhone());
        }else{
            ((PersonViewHolder)holder).phone_number.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return listdata.size();
    }

    class PersonViewHolder extends RecyclerView.ViewHolder{
        private TextView name;
        private TextView phone_number;

        public PersonViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            phone_number = itemView.findViewById(R.id.phone_number);
        }
    }
}

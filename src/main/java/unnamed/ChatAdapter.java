/*
 * Adapts a caller-supplied message list to a RecyclerView of plain TextViews with one view type.
 * The list is kept, not copied, so messages must be added through addMessage or addMessages, which
 * notify the view of the inserted range.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The live chat list: one line a message, "nickname：content".
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ChatMessage> messages;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    public void addMessages(List<ChatMessage> list) {
        messages.addAll(list);
        // Start is the old size: with 5 messages and 3 added, size 8 minus 3 gives position 5,
        // count 3.
        notifyItemRangeInserted(messages.size() - list.size(), list.size());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        ((TextView) holder.itemView).setText(message.getNickname() + "：" + message.getContent());
    }
}

/*
 * Supplies the rows of the saved-account list and builds each row in code instead of inflating a
 * layout. Each row is a RelativeLayout root that holds a horizontal LinearLayout (account name, a
 * thin divider and a clear-button container) and a bottom divider. Its child views are kept in an
 * AccountViewHolder set as the root's tag. Every bind tags the row body and the clear container
 * with the position and attaches the shared click listener, which uses those tags and the view
 * classes to select or delete an account.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priravan.market.ui.AccountTransactionsActivity;
import com.azyx.R;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Raw list shared with the activity; an entry that is not an AppSimpleInfo is drawn as an
     * empty placeholder view.
     */
    private List accounts;

    private View.OnClickListener clickListener;

    /**
     * Scratch layout params, reassigned for each child added in getView.
     */
    private LinearLayout.LayoutParams linearParams;

    private RelativeLayout.LayoutParams relativeParams;

	final AccountTransactionsActivity activity;

    public AccountListAdapter( AccountTransactionsActivity activity, Context context, View.OnClickListener clickListener,
            List accounts ) {
        super();
        this.activity = activity;
        this.context = context;
        this.clickListener = clickListener;
        this.accounts = accounts;
    }

    @Override
    public int getCount()
    {
        // A null list and an empty list both give zero rows.
        return ( accounts != null && accounts.size() > 0 ) ? accounts.size()
                : 0;
    }

    @Override
    public Object getItem( int position )
    {
        // Returns null for a null or empty list; otherwise List.get, which throws for an index
        // outside the list.
        return ( accounts != null && accounts.size() > 0 ) ? accounts
                .get( position ) : null;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {

        View view = null;
        AppSimpleInfo userInfo = null;
        Object object = getItem( position );
        // Anything that is not an AppSimpleInfo, including null, leads to the empty placeholder
        // View below.
        if ( object instanceof AppSimpleInfo )
        {
            userInfo = (AppSimpleInfo) object;
        }
        if ( userInfo == null )
        {
            Logger.e( "the userinfo of the position is null !" );
            view = new View( context );
        }
        else
        {
            AccountViewHolder holder = null;
            // Only a row built below can be a RelativeLayout; the placeholder is a plain View, so
            // it never passes this test and a fresh row is built instead.
            if ( convertView instanceof RelativeLayout )
            {
                holder = (AccountViewHolder) convertView.getTag();
                view = convertView;
            }
            else
            {
                holder = new AccountViewHolder( AccountListAdapter.this );

                // 根 root
                RelativeLayout relativeRoot = new RelativeLayout( context );
                view = relativeRoot;

                // 构造子控件
                // sub control creation
                // Linear
                LinearLayout linearRoot = new LinearLayout( context );
                holder.itemLayout = linearRoot;
                linearRoot.setOrientation( LinearLayout.HORIZONTAL );
                // The body is 60 dp tall; these AbsListView params are replaced when the body is
                // added to the root with RelativeLayout params.
                linearRoot.setLayoutParams( new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, activity.dip2px( 60 ) ) );
                linearRoot.setGravity( Gravity.CENTER_VERTICAL );
                linearRoot.setBackgroundColor( Color.WHITE );

                // Button
                TextView accountBtn = new TextView( context );
                accountBtn.setGravity( Gravity.CENTER_VERTICAL );
                // Left padding is copied from the account input so the name lines up with text
                // typed there.
                accountBtn.setPadding( AccountTransactionsActivity.getAccountInput( activity ).getPaddingLeft() , 0 ,
                        0 , 0 );
                accountBtn
                        .setBackgroundDrawable( activity
                                .getResDrawable( R.drawable.account_edit_selector ) );
                // Takes its pressed state from the row body so its selector highlights together
                // with the row.
                accountBtn.setDuplicateParentStateEnabled( true );

                // Width 0 with weight 1 lets the name fill whatever space the divider and the 60
                // dp clear box leave.
                linearParams = new LinearLayout.LayoutParams( 0,
                        activity.dip2px( 60 ), 1f );
                linearRoot.addView( accountBtn, linearParams );

                // Divider
                View imgSepLine = new View( context );
                imgSepLine.setBackgroundDrawable( activity
                        .getResDrawable( R.drawable.divider_list ) );

                // The divider is as wide as the theme's list divider height and 40 dp tall, which
                // makes a vertical line between name and clear box.
                linearParams = new LinearLayout.LayoutParams(
                        activity
                                .getThemeDimensionPixel( R.dimen.list_divider_height ),
                        activity.dip2px( 40 ) );
                linearRoot.addView( imgSepLine, linearParams );

                RelativeLayout imgBtnContainer = new RelativeLayout( context );
                imgBtnContainer.setBackgroundDrawable( activity
                        .getResDrawable( R.drawable.account_clear_selector ) );

                // Button
                ImageButton imgBtn = new ImageButton( context );
                imgBtn.setBackgroundDrawable( activity
                        .getResDrawable( R.drawable.ic_box_clear_selector ) );

                linearParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                imgBtn.setDuplicateParentStateEnabled( true );
                // The button takes no clicks itself, so taps reach its container, whose click
                // listener starts the deletion.
                imgBtn.setClickable( false );

                relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                relativeParams.addRule( RelativeLayout.CENTER_IN_PARENT );

                imgBtnContainer.addView( imgBtn, relativeParams );

                // The clear area is a 60 dp square.
                linearParams = new LinearLayout.LayoutParams(
                        activity.dip2px( 60 ), activity.dip2px( 60 ) );
                linearRoot.addView( imgBtnContainer, linearParams );
                holder.clearLayout = imgBtnContainer;

                // 构造根节点上的View
                // Root configured nodes on the View
                relativeParams = new RelativeLayout.LayoutParams( 
                        AccountTransactionsActivity.getInputContainer( activity ).getWidth(),
                        RelativeLayout.LayoutParams.MATCH_PARENT );
                // The body's width is the input container's width read at bind time, so the list
                // matches the field above it.
                relativeRoot.addView( linearRoot, relativeParams );

                View bottomSepLine = new View( context );
                bottomSepLine.setBackgroundDrawable( activity
                        .getResDrawable( R.drawable.divider_list ) );

                // The bottom line spans the row at the theme's divider height.
                relativeParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, activity
                                .getThemeDimensionPixel( R.dimen.list_divider_height ) );
                relativeRoot.addView( bottomSepLine, relativeParams );

                holder.accountText = accountBtn;
                holder.dividerView = imgSepLine;
                holder.clearButton = imgBtn;

                // The tag lets a recycled root hand back its holder without searching its
                // children.
                relativeRoot.setTag( holder );

            }

            // 填充数据
            // Fill in the item views
            holder.clearLayout.setTag( Integer.valueOf( position ) );
            // Tags are set again on every bind because recycled rows move between positions; the
            // listener turns the Integer back into a list index.
            holder.clearLayout.setOnClickListener( clickListener );

            // Both click targets carry the same position; AccountItemClickListener tells them
            // apart by LinearLayout versus RelativeLayout.
            holder.itemLayout.setTag( Integer.valueOf( position ) );
            holder.itemLayout.setOnClickListener( clickListener );

            // Only the account key is shown; the stored category (the password) is not displayed.
            holder.accountText.setText( userInfo.getUniqueKey() );

        }

        return view;
    }

}

/*
 * Builds and drives one task row in code: a title with an optional finished/total count, a
 * description, a score with an icon, and an action button in a right-hand column. bindTask reads
 * the TaskInfo held by the base holder. It fills the texts and picks the button's text, style and
 * clickability from the remaining count, and registers the row with TaskManager while work is
 * left. A click either stores the task as current and opens the transactions page, or parses the
 * task type and opens the matching screen. onDismiss replays that click when TaskManager's current
 * task has this row's ID and is not of type T1.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priravan.market.ui.AccountPersonalActivity;
import com.priravan.market.ui.AccountTransactionsActivity;
import com.priravan.market.ui.GiftCategoryActivity;
import com.priravan.market.ui.InviteInstallAnzhiActivity;
import com.priravan.market.ui.TaskCenterActivity;
import com.priravan.market.ui.TaskWellChoosenActivity;
import com.priravan.market.ui.WapBindActivity;
import com.azyx.R;

/**
 * List row for one task: a title with a progress count, a description, a score and an action
 * button. It also implements TaskChangeListener so it can replay its own click when it is the stored
 * current task.
 */
public class TaskItemView extends ItemHolderBase implements View.OnClickListener, ItemHost,TaskChangeListener{

    /**
     * These widgets are assigned only in buildLayout, which the constructor runs right after
     * super, so the setters use them without null checks.
     */
    private TextView titleView;
    private TextView scoreView;
    private DownloadProgressBar actionButton;
    private TextView descView;
    
    /**
     * Root TaskItemLayout returned by getItemView; it carries a back-reference to this holder.
     */
    private RelativeLayout bodyLayout;

    //主要用于区分从我的账户和任务中心点击任务的来源页面，用于统计
    private int sourcePage;

    /**
     * True only between a beginUpdate and the matching endUpdate call; several setters below
     * bracket their widget change with that pair.
     */
    private boolean updating;
    
    
    /**
     * sourcePage is assigned after buildLayout, which does not read it; onClick uses the values 1
     * and 2 to choose which navigation path and event are recorded.
     */
    public TaskItemView(MarketActivity host, TaskInfo taskInfo,int sourcePage) {
        super(host, taskInfo);
        buildLayout();
        this.sourcePage = sourcePage;
    }
    
    @Override
    public View getItemView(){
        return bodyLayout;
    }
    
    public void setTitle(String title)
    {
        // An empty title is ignored and the previous text stays shown; setScore and setDesc behave
        // the same way.
        if(!StringUtils.isEmpty(title))
        {
            beginUpdate();
            titleView.setText(title);
            endUpdate();
                 
        }
    }
    
    public void setScore(String score)
    {
        if(!StringUtils.isEmpty(score))
        {
          
            scoreView.setText(score);
        }
    }
    
    public void setButtonText(String text)
    {  
        beginUpdate();
        actionButton.setText(text);
        endUpdate();
    }
    
    /**
     * Switches the button to the finished look; applyFeaturedStyle restores the look that
     * buildLayout starts with.
     */
    public void applyFinishedStyle(){
        actionButton.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.btn_task_finished));
        actionButton.setTextColor(getHost().getThemeColorStateList(R.color.task_oprator_txt_finished_color));
    }
    
    public void applyFeaturedStyle(){
        actionButton.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.feautred_btn));
        actionButton.setTextColor(getHost().getThemeColorStateList(R.color.featured_btn_txt));
    }
    
    public void setButtonVisibility(int visibility)
    {
        beginUpdate();
        actionButton.setVisibility(visibility);
        endUpdate();
      
    }
    
    public void setButtonClickable(boolean clickable)
    {  
        beginUpdate();
        actionButton.setClickable(clickable);
        endUpdate();
    }
    
    
   public void setDesc(String desc)
   {    if(!StringUtils.isEmpty(desc))
       {
           descView.setText(desc);
       }
          
   }
    
    /**
     * 绑定数据
     */
    public void bindTask()
    {
        TaskInfo taskInfo = (TaskInfo)getData();
        int todoNum = taskInfo.getTotalNum() - taskInfo.getFinishedNum();
        // A plain name is shown for single tasks (total 1), open-ended tasks (total -1) and fully
        // finished ones. Otherwise a count is appended, e.g. total 3 and finished 1 give
        // "Name(1/3)". A finished count of -2 is shown as 0, giving "Name(0/3)". A total of 0
        // falls through to the count form, e.g. "Name(0/0)".
        if (taskInfo.getTotalNum() == 1 || taskInfo.getTotalNum() == -1
                || todoNum == 0 && taskInfo.getTotalNum() > 0) {
            setTitle(taskInfo.getName());
        } else {
            if (taskInfo.getFinishedNum() == -2) {
                setTitle(taskInfo.getName() + "(0/" + taskInfo.getTotalNum() + ")");
            } else {
                setTitle(taskInfo.getName() + "(" + taskInfo.getFinishedNum() + "/"
                        + taskInfo.getTotalNum() + ")");
            }
        }
        setScore(taskInfo.getScore() + "");
        if(todoNum > 0 || taskInfo.getTotalNum() == -1)
        {  
            
            // Only these two hosts register the row with TaskManager: type 2 for the personal
            // account page and type 1 for the task center. On any other host nothing is
            // registered.
            if (getHost() instanceof AccountPersonalActivity)
                TaskManager.getInstance(getHost()).addTypedListener(2,
                        this);
            else if (getHost() instanceof TaskCenterActivity)
                TaskManager.getInstance(getHost()).addTypedListener(1,
                        this);
            

         
            setButtonText(getHost().getString(R.string.task_do));
            applyFeaturedStyle();
            setButtonClickable(true);

        }  else{
                setButtonText(getHost().getString(R.string.task_done));
                applyFinishedStyle();

                // setClickable(false) only blocks taps on the button; onDismiss calls onClick
                // directly, so it is not stopped by this.
                setButtonClickable(false);
        }
        
        setDesc(taskInfo.getDescription());  
    }

    public void beginUpdate(){
        updating = true;
    }
    
    public void endUpdate(){
        updating = false;
    }
    
    @Override
    public void onShow() {
        
    }

    @Override
    public void onHide() { 
        
    }
    
    @SuppressLint("NewApi")
    private void buildLayout()
    {
        
        // The root is a TaskItemLayout so code holding the view can reach this holder through its
        // owner field.
        bodyLayout = new TaskItemLayout(this, getHost());
        bodyLayout.setBackgroundResource(R.drawable.bg_list_normal);
        bodyLayout.setMinimumHeight(getHost().getDimensionPixel(R.dimen.task_holder_body_height_min));
        final int bodyPaddingLr = getHost().getDimensionPixel(R.dimen.task_holder_body_padding_lr);
        // Bottom padding is 0; the inner container adds 4dp above and below instead.
        bodyLayout.setPadding(bodyPaddingLr,
                getHost().getDimensionPixel(R.dimen.task_holder_body_padding_top), bodyPaddingLr, 0);

        // adContent holds three children: the right-hand score and button column, the middle title
        // and description block, and a divider between them.
        final RelativeLayout adContent = new RelativeLayout(getHost());
        int vpadding = getHost().dip2px(4.0f);
        adContent.setPadding(0, vpadding, 0, vpadding);
        RelativeLayout.LayoutParams zlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        bodyLayout.addView(adContent, zlp);
        
        LinearLayout priceLayout = new LinearLayout(getHost());
        // The IDs set in this method (title 1, button 2, score 3, this column 4, divider 5) are
        // what the RelativeLayout rules below refer to.
        priceLayout.setId(4);
        priceLayout.setOrientation(LinearLayout.VERTICAL);
        priceLayout.setGravity(Gravity.CENTER);

        // 积分标志
        scoreView = new TextView(getHost());
        scoreView.setId(3);
        scoreView.setGravity(Gravity.RIGHT);
        scoreView.setSingleLine();
        scoreView.setEllipsize(TextUtils.TruncateAt.END);
        scoreView.setTextColor(getHost().getColor(R.color.task_score_color_list));
        Drawable drawable = getHost().getResDrawable(R.drawable.ic_integral);
        scoreView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        scoreView.setCompoundDrawablePadding(getHost().dip2px(3.0f));

        LinearLayout.LayoutParams operatorLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceLayout.addView(scoreView, operatorLayoutParams);

        actionButton = new DownloadProgressBar(getHost());
        actionButton.setId(2);
        actionButton.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.feautred_btn));
        actionButton.setTextSize(getHost().getThemeDimensionPixel(R.dimen.half_row_list_progress_text_size));
        actionButton.setTextColor(getHost().getThemeColorStateList(R.color.featured_btn_txt));
        // The progress bar widget serves as a plain button here: progress is hidden and reset to
        // 0.
        actionButton.setProgressShown(false);
        actionButton.setProgress(0, false);
        actionButton.setClickable(true);
        actionButton.setOnClickListener(this);
        // Keeps the button from taking on the row's pressed state, so touching the row does not
        // make the button look pressed.
        actionButton.setDuplicateParentStateEnabled(false);

        LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(getHost()
                .getThemeDimensionPixel(R.dimen.list_option_width), getHost()
                .getThemeDimensionPixel(R.dimen.list_recommend_download_btn_height));

        progressBarLayoutParams.topMargin = getHost().dip2px(4.0f);
        priceLayout.addView(actionButton, progressBarLayoutParams);

        RelativeLayout.LayoutParams operatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The column is pinned to the right edge and centered vertically.
        operatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        operatorParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adContent.addView(priceLayout, operatorParams);

        RelativeLayout middleLayout = new RelativeLayout(getHost());

        // 创建信息
        titleView = new TextView(getHost());
        titleView.setId(1);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getDimensionPixel(R.dimen.list_item_title_text_size));
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);


        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        middleLayout.addView(titleView, titleLayoutParams);

        descView = new TextView(getHost());
        descView.setTextColor(getHost().getColor(R.color.task_desc_txt_color));
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);

        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The description sits below the title (ID 1) with a dimen-based gap and is cut to at most
        // two lines.
        descLayoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
        descLayoutParams.topMargin = getHost().getDimensionPixel(R.dimen.task_holder_title_desc_margin);
        
        middleLayout.addView(descView, descLayoutParams);

        RelativeLayout.LayoutParams middleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        middleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The middle block ends left of the divider (ID 5).
        middleParams.addRule(RelativeLayout.LEFT_OF, 5);

        adContent.addView(middleLayout, middleParams);

        View vLine = new View(getHost());
        vLine.setId(5);
        vLine.setFocusable(false);
        vLine.setBackgroundResource(R.drawable.list_operator_divider);
        // The divider is 2 px wide and fills the height. It lies left of the column (ID 4) with
        // equal left and right margins.
        RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams(2,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lineLayout.addRule(RelativeLayout.LEFT_OF, 4);
        lineLayout.addRule(RelativeLayout.RIGHT_OF, 1);
        lineLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        lineLayout.leftMargin = lineLayout.rightMargin = getHost().getDimensionPixel(R.dimen.task_holder_divider_margin_lr);

        adContent.addView(vLine, lineLayout);
        
    

    }


    @Override
    public void onClick(View v) { 

        
        // With a land token present, the click does not run the task. It stores the task in
        // TaskManager, shows the login toast and opens AccountTransactionsActivity with PAGE_TYPE
        // 9 and request code 12.
        if(AppPrefs.getInstance(getHost()).hasLandToken()){
            // Repeated clicks are dropped when Throttle.isThrottled(1000) reports true; only this
            // branch is throttled.
            if (Throttle.isThrottled(1000))
                return;
            // Storing the task here is what lets onDismiss find it later and replay this click.
            TaskManager.getInstance(getHost()).setCurrentTask((TaskInfo)getData());
            getHost().showToastSafe(getHost().getString(R.string.task_toast_login), Toast.LENGTH_SHORT);
            Intent intent = new Intent(getHost(), AccountTransactionsActivity.class);
            intent.putExtra("PAGE_TYPE", 9);
            getHost().startActivityForResult(intent, 12);
        }
        else{  
                TaskInfo task = (TaskInfo)getData();
                // -1 marks a type that could not be parsed.
                int typeId = -1;
                try{
                     // The type's first character is dropped and the rest parsed, e.g. "T7" gives
                     // 7. A null, one-character, empty or non-numeric type throws here; the
                     // exception is swallowed and -1 remains, so the click does nothing.
                     typeId = Integer.valueOf(task.getType().substring(1));
                }
                catch(Exception e){}
                
                // Analytics are recorded only for positive types and only when sourcePage is 1 or
                // 2; a parsed 0 skips them but still reaches the switch and falls to default.
                if( typeId > 0 )
                {
                    if(sourcePage == 1)
                    {
                        NavigationPath.appendPath(38797320);
                        BehaviorAnalyzer.getInstance(getHost()).recordEvent("USER_CENTER_5500", 5);
                    } else if(sourcePage == 2)
                    {
                        NavigationPath.appendPath(38993921);
                        BehaviorAnalyzer.getInstance(getHost()).recordEvent("TASK_CENTER_5500", 1);
                    }
                }
                if (typeId != -1) {
                    switch (typeId) {
                        case 1:
                            TaskManager.getInstance(getHost()).doFirstTask(getHost());

                            break;
                        case 2:

                            Intent wellChosenIntent = new Intent(getHost(),
                                    TaskWellChoosenActivity.class);
                            getHost().startActivity(wellChosenIntent);

                            break;
                        case 3:

                            Intent intentInvite = new Intent(getHost(), InviteInstallAnzhiActivity.class);
                            getHost().startActivity(intentInvite);

                            break;
                        case 4:
                            Intent intent = new Intent(getHost(), WapBindActivity.class);
                            intent.putExtra("next", "tel");
                            getHost().startActivity(intent);
                            break;
                        case 7:

                            Intent intentGiftCategory = new Intent(getHost(), GiftCategoryActivity.class);
                            intentGiftCategory.putExtra("EXTRA_GIFT_TYPE",
                                    2);
                            getHost().startActivity(intentGiftCategory);

                            break;
                        // Types 5, 6 and 8 fall through to the same MarketActivity.goHomeFeatrue
                        // call.
                        case 5:
                            
                        case 6:

                        case 8:

                            MarketActivity.goHomeFeatrue(getHost());

                            break;

                        // Any other type, e.g. 9, does nothing beyond the analytics above.
                        default:
                            break;
                    }
                }
      
        }
    }

    @Override
    public void onDismiss() {
        // Replays this row's click when the task TaskManager stored as current has this row's task
        // ID and is not type T1. onClick is called directly, so the button's clickable flag does
        // not block the replay.
        if(getHost() != null){
            TaskInfo task = TaskManager.getInstance(getHost()).getCurrentTask();
            if(task != null && !task.getType().equals("T1"))
            {
                if(getData() != null)
                {
                    if(task.getTaskId() == ((TaskInfo)getData()).getTaskId())
                        onClick(actionButton);
                }
            }
        }
    }

}

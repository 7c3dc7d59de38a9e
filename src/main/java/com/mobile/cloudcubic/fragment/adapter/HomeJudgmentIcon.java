/*
 * Chooses the image shown for a workbench menu entry. One setIcon overload matches a fixed Chinese
 * label against a chain of equals checks and sets a bundled resource. The three Context overloads
 * share one flow: a value containing "http" is loaded remotely through ImagerLoaderUtil, and the
 * literal "transparent" sets a transparent drawable. Anything else is looked up by name as a
 * mipmap in the package returned by ProjectDisUtils.getPackName(). Those three differ only in
 * which placeholder resources they use, and no state is kept, as each call writes straight into
 * the given ImageView.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

/**
 * 工作台菜单选择
 *
 */
public class HomeJudgmentIcon {
    /**
     * Labels are matched exactly and case-sensitively from top to bottom, and the first match
     * wins. A label not in the chain leaves the view's current image untouched, so a recycled view
     * may keep showing an older icon. ico must be non-null because it is the receiver of every
     * equals call.
     */
    public static void setIcon(String ico, ImageView ico_img) {
        if (ico.equals("所有客户")) {
            ico_img.setImageResource(R.mipmap.cb_icon01);
        } else if (ico.equals("录入新客户")) {
            ico_img.setImageResource(R.mipmap.cb_icon02);
        } else if (ico.equals("我的客源")) {
            ico_img.setImageResource(R.mipmap.cb_icon25);
        } else if (ico.equals("客源录入")) {
            ico_img.setImageResource(R.mipmap.cb_icon26);
        } else if (ico.equals("我的佣金")) {
            ico_img.setImageResource(R.mipmap.cb_icon28);
        } else if (ico.equals("业务链")){
            ico_img.setImageResource(R.mipmap.cb_icon27);
        } else if (ico.equals("合作单位")) {
            ico_img.setImageResource(R.drawable.c31);
        } else if (ico.equals("龙虎榜单")) {
            ico_img.setImageResource(R.mipmap.cb_icon30);
        } else if (ico.equals("装修公司")) {
            ico_img.setImageResource(R.drawable.c00);
        } else if (ico.equals("客服")) {
            ico_img.setImageResource(R.drawable.c0);
        } else if (ico.equals("房圈")) {
            ico_img.setImageResource(R.drawable.room_circle);
        } else if (ico.equals("我要跟单")) {
            ico_img.setImageResource(R.mipmap.cb_icon03);
        } else if (ico.equals("客户档案库")) {
            ico_img.setImageResource(R.drawable.c39);
        } else if (ico.equals("客户报备")) {
            ico_img.setImageResource(R.mipmap.cb_icon11);
        } else if (ico.equals("考勤打卡")) {
            ico_img.setImageResource(R.mipmap.cb_icon09);
        } else if (ico.equals("外勤签到")) {
            ico_img.setImageResource(R.mipmap.cb_icon10);
        } else if (ico.equals("日常签到")) {
            ico_img.setImageResource(R.mipmap.cb_icon09);
        } else if (ico.equals("需做测量")) {
            ico_img.setImageResource(R.mipmap.cb_icon05);
        } else if (ico.equals("应做方案")) {
            ico_img.setImageResource(R.drawable.c51);
        } else if (ico.equals("工程预算")) {
            ico_img.setImageResource(R.mipmap.cb_icon33);
        } else if(ico.equals("工作计划")) {
            ico_img.setImageResource(R.mipmap.cb_icon12);
        } else if(ico.equals("工作汇报")) {
            ico_img.setImageResource(R.mipmap.cb_icon12);
        }else if (ico.equals("监控中心")) {
            ico_img.setImageResource(R.mipmap.cb_icon24);
        } else if (ico.equals("派工管理")) {
            ico_img.setImageResource(R.mipmap.cb_icon07);
        } else if (ico.equals("设计阶段")) {
            ico_img.setImageResource(R.mipmap.cb_icon04);
        } else if (ico.equals("我的工地")) {
            ico_img.setImageResource(R.mipmap.cb_icon06);
        } else if (ico.equals("施工进度")) {
            ico_img.setImageResource(R.drawable.c23);
        } else if(ico.equals("在线验收")) {
            ico_img.setImageResource(R.drawable.c24);
        } else if(ico.equals("工地评分")) {
            ico_img.setImageResource(R.drawable.c25);
        } else if (ico.equals("工地签到")) {
            ico_img.setImageResource(R.mipmap.cb_icon09);
        }else if (ico.equals("在建项目")) {
            ico_img.setImageResource(R.drawable.c6);
        }else if (ico.equals("工地交流")) {
            ico_img.setImageResource(R.drawable.c278);
        }else if (ico.equals("巡检奖罚")) {
            ico_img.setImageResource(R.drawable.c279);
        } else if (ico.equals("装修规范")) {
            ico_img.setImageResource(R.mipmap.cb_icon34);
        }else if (ico.equals("申请审批")) {
            ico_img.setImageResource(R.mipmap.cb_icon11);
        }else if (ico.equals("客户分析")) {
            ico_img.setImageResource(R.mipmap.cb_icon44);
        }else if (ico.equals("利润分析")) {
            ico_img.setImageResource(R.drawable.c112);
        }else if (ico.equals("工地分析")) {
            ico_img.setImageResource(R.mipmap.cb_icon45);
        }else if (ico.equals("资金分析")) {
            ico_img.setImageResource(R.drawable.c113);
        } else if(ico.equals("设计方案")) {
            ico_img.setImageResource(R.drawable.c280);
        } else if (ico.equals("项目材料")) {
            ico_img.setImageResource(R.mipmap.cb_icon38);
        } else if (ico.equals("材料申购")) {
            ico_img.setImageResource(R.mipmap.cb_icon35);
        } else if (ico.equals("材料签收")) {
            ico_img.setImageResource(R.mipmap.cb_icon36);
        } else if (ico.equals("材料库")) {
            ico_img.setImageResource(R.mipmap.cb_icon37);
        } else if(ico.equals("甲供材料")) {
            ico_img.setImageResource(R.drawable.c15);
        } else if (ico.equals("业务提成")) {
            ico_img.setImageResource(R.drawable.c1);
        } else if(ico.equals("账户明细")) {
            ico_img.setImageResource(R.mipmap.cb_icon29);
        }else if (ico.equals("项目付款")) {
            ico_img.setImageResource(R.mipmap.cb_icon39);
        }else if (ico.equals("付款通知")) {
            ico_img.setImageResource(R.mipmap.cb_icon40);
        }else if (ico.equals("项目备用金")) {
            ico_img.setImageResource(R.drawable.c6);
        }else if (ico.equals("材料费用")) {
            ico_img.setImageResource(R.mipmap.cb_icon41);
        }else if (ico.equals("项目结算")) {
            ico_img.setImageResource(R.mipmap.cb_icon42);
        }else if (ico.equals("维修基金")) {
            ico_img.setImageResource(R.mipmap.cb_icon43);
        }else if (ico.equals("合作保证金")) {
            ico_img.setImageResource(R.mipmap.cb_icon46);
        }else if (ico.equals("财务流水")) {
            ico_img.setImageResource(R.mipmap.cb_icon47);
        }else if (ico.equals("装企通")) {
            ico_img.setImageResource(R.mipmap.cb_icon23);
        }else if (ico.equals("龙虎榜")) {
            ico_img.setImageResource(R.mipmap.cb_icon30);
        }else if (ico.equals("短信平台")) {
            ico_img.setImageResource(R.mipmap.cb_icon31);
        }else if (ico.equals("全部")) {
            ico_img.setImageResource(R.mipmap.addgd);
        }
    }

    /**
     * The checks run in order, so a name containing "http" anywhere is treated as a URL even if it
     * also matches a resource name. A null or empty name skips both of the first branches and goes
     * to the resource lookup.
     */
    public static void setIcon(Context context, String ico, ImageView ico_img) {
        if (!TextUtils.isEmpty(ico) && ico.contains("http")) {
            //图片
            ImagerLoaderUtil.getInstance(context).displayMyImage(ico, ico_img, R.mipmap.icon_home_placeholder_d);
            return;
        } else if (!TextUtils.isEmpty(ico) && ico.equals("transparent")) {
            ico_img.setImageResource(R.drawable.transparent);
            return;
        } else {
            int res;
            Drawable drawable;
            try {
                // getIdentifier returns 0 when no mipmap of that name exists in the given package,
                // and getDrawable(0) then throws Resources.NotFoundException, which the catch
                // turns into the placeholder. For example, "cb_icon09" resolves to its id and is
                // drawn, while "no_such_icon" yields 0 and ends in the catch.
                res = context.getResources().getIdentifier(ico, "mipmap", ProjectDisUtils.getPackName());
                drawable = context.getResources().getDrawable(res);
            } catch (Exception e) {
                res = context.getResources().getIdentifier("icon_home_placeholder_d", "mipmap", ProjectDisUtils.getPackName());
                drawable = context.getResources().getDrawable(res);
            }
            ico_img.setImageDrawable(drawable);
        }
    }

    /**
     * Same flow as setIcon(Context, ...). A failed name lookup falls back to
     * icon_cb_home_placeholder_d, while URL loads still pass icon_home_placeholder_d as the
     * placeholder.
     */
    public static void setCloudCubicIcon(Context context, String ico, ImageView ico_img) {
        if (!TextUtils.isEmpty(ico) && ico.contains("http")) {
            //图片
            ImagerLoaderUtil.getInstance(context).displayMyImage(ico, ico_img, R.mipmap.icon_home_placeholder_d);
            return;
        } else if (!TextUtils.isEmpty(ico) && ico.equals("transparent")) {
            ico_img.setImageResource(R.drawable.transparent);
            return;
        } else {
            int res;
            Drawable drawable;
            try {
                res = context.getResources().getIdentifier(ico, "mipmap", ProjectDisUtils.getPackName());
                drawable = context.getResources().getDrawable(res);
            } catch (Exception e) {
                res = context.getResources().getIdentifier("icon_cb_home_placeholder_d", "mipmap", ProjectDisUtils.getPackName());
                drawable = context.getResources().getDrawable(res);
            }
            ico_img.setImageDrawable(drawable);
        }
    }

    /**
     * Same flow again, but both the download placeholder and the lookup fallback are clienticon8,
     * so one default image shows both while a URL is loading and when a name is unknown.
     */
    public static void setClientIcon(Context context, String ico, ImageView ico_img) {
        if (!TextUtils.isEmpty(ico) && ico.contains("http")) {
            //图片
            ImagerLoaderUtil.getInstance(context).displayMyImage(ico, ico_img, R.mipmap.clienticon8);
            return;
        } else if (!TextUtils.isEmpty(ico) && ico.equals("transparent")) {

            ico_img.setImageResource(R.drawable.transparent);
            return;
        } else {
            int res;
            Drawable drawable;
            try {
                res = context.getResources().getIdentifier(ico, "mipmap", ProjectDisUtils.getPackName());
                drawable = context.getResources().getDrawable(res);
            } catch (Exception e) {
                res = context.getResources().getIdentifier("clienticon8", "mipmap", ProjectDisUtils.getPackName());
                drawable = context.getResources().getDrawable(res);
            }
            ico_img.setImageDrawable(drawable);
        }
    }
}

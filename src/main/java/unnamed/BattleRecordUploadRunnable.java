/*
 * Uploads locally stored battle-game records to the server, first those with action 0 and then
 * those with action 1. Each record is deleted from the local table only after its request returns
 * status 200, so records whose upload fails stay stored for a later run.
 */
package unnamed;

import java.util.List;

class BattleRecordUploadRunnable implements Runnable {
    final SplashView task;

    BattleRecordUploadRunnable(SplashView outerInstance) {
        this.task = outerInstance;
    }

    // 转义 SQL 字符串中的单引号
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void run() {
        final BattleGameDao battleDao = BattleGameDao.getInstance(task.activity);
        List<BattleGameInfo> list = battleDao.queryRecordsByAction(0);
        if ((list != null) && (list.size() > 0)) {
            for (BattleGameInfo info : list) {
                BattleGameCountRequest request = new BattleGameCountRequest(
                        task.activity);
                int status = request.setParams(info.getPkgName(),
                        info.getTitle(), info.getCount(), info.getDate(),info.getStatus()).execute();
                if (status == 200) {
                    // The date test is a prefix match, so every same-package, action-0 row whose
                    // date starts with this record's date is removed. Quotes are doubled before
                    // concatenation, so a'b becomes a''b.
                    battleDao.deleteWhere("pkgname = '" + escapeSql(info.getPkgName())
                            + "' and date like '" + escapeSql(info.getDate())
                            + "%' and action = 0");
                }
            }
        } else {
            Logger.info("BattleGameCount 没有查询到数据");
        }

        list = battleDao.queryRecordsByAction(1);
        if ((list != null) && (list.size() > 0)) {
            for (BattleGameInfo info : list) {
                BattleGameCountRequest request = new BattleGameCountRequest(
                        task.activity);
                int status = request.setParams(info.getPkgName(),
                        info.getTitle(), info.getCount(), info.getDate(),info.getStatus()).execute();
                if (status == 200) {
                    // Same cleanup as the first pass, but limited to action-1 rows.
                    battleDao.deleteWhere("pkgname = '" + escapeSql(info.getPkgName())
                            + "' and date like '" + escapeSql(info.getDate())
                            + "%' and action = 1");
                }
            }
        } else {
            Logger.info("BattleGameCount 没有查询到数据");
        }
    }

}

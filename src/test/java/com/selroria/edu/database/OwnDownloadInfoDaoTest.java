package com.selroria.edu.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selroria.edu.AppDriver;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download records the app keeps beside the SDK's downloads, in the app's own SQLite file. */
@RunWith(RobolectricTestRunner.class)
public class OwnDownloadInfoDaoTest {
    @After
    public void reset() throws Exception {
        AppDriver.resetProcessState();
    }

    private OwnDownloadInfo byDownloadId(OwnDownloadInfoDao dao, String id) {
        return dao.queryBuilder().where(OwnDownloadInfoDao.Properties.downloadId.eq(id)).build().unique();
    }

    @Test
    public void oneRecordPerDownloadFoundByItsId() {
        OwnDownloadInfoDao dao = DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao();
        dao.insertWithoutSettingPk(new OwnDownloadInfo(null, "BIM&第一节", "v1.1.10", "v1", 0, "a.png", "VIDEO"));
        dao.insertWithoutSettingPk(new OwnDownloadInfo(null, "BIM&第二节", "v2.1.10", "v2", 0, "a.png", "VIDEO"));
        assertEquals("BIM&第二节", byDownloadId(dao, "v2.1.10").getName());

        // Storing the same download again replaces its record (the download id is unique).
        dao.insertWithoutSettingPk(new OwnDownloadInfo(null, "BIM&第二节(新)", "v2.1.10", "v2", 0, "a.png", "VIDEO"));
        assertEquals(2, dao.loadAll().size());
        OwnDownloadInfo second = byDownloadId(dao, "v2.1.10");
        assertEquals("BIM&第二节(新)", second.getName());

        dao.delete(second);
        assertNull(byDownloadId(dao, "v2.1.10"));
        // A new session (as each screen takes one) sees the same rows.
        assertEquals("v1.1.10", DatabaseManager.getInstance().refreshDaoSession().getOwnDownloadInfoDao().loadAll().get(0).getDownloadId());
    }
}

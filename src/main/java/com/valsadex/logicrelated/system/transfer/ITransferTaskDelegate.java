package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

public interface ITransferTaskDelegate {
    /** Every task ran, or the run was cancelled. */
    void finishAllCopyTaskCommandHandle();

    /** One task ended; result 0 = ok. */
    void finishSingleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean);

    /** progress: 0-100 of the running file. */
    void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean);
}

// Stand-in written for this project: Huawei HMF tasks (com.huawei.hmf.tasks), which no registry serves.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}

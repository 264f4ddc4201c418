package com.lantatix.fineadscreensdk.data;

/**
 * 노티바 아이템의 설정 정보를 저장
 */
public class ConfigNotibarShopping extends GSONData {

    /**
     * 타임아웃 시간 (초)
     */
    public long maxAgeSec;
    /**
     * 만료 시간
     */
    public long expireDate = 0;

    /**
     * 페이지 링크 (웹뷰로 이동)
     */
    public String link;

    /**
     * 업데이트 필요 (서버 체크 필요)
     * @return
     */
    public boolean isNeedUpdate() {
        // expireDate is in milliseconds; the default 0 always needs an update until it is set.
        return System.currentTimeMillis() > expireDate;
    }


}

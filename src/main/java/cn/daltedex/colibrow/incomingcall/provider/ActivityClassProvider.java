package cn.daltedex.colibrow.incomingcall.provider;

public interface ActivityClassProvider {
    Class getActivityClass();
}

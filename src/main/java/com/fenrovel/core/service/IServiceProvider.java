package com.fenrovel.core.service;

import com.fenrovel.common.utils.Cross;

/**
 * Contract for a service: set up with parameters and a delay, set up again later, and
 * queried for a task.
 */
public interface IServiceProvider  extends Cross{
    public void initialize(IServiceParameters parameters,long delay);
    public void reInitialize(IServiceParameters parameters);
    public IServiceTask toQuery(IServiceParameters parameters);
}

package com.fenrovel.core.service;

import com.fenrovel.common.utils.Cross;

/**
 * Contract for a service: set up with parameters and a default value, set up again later, and
 * queried for a task.
 */
public interface IServiceProvider  extends Cross{
    public void initialize(IServiceParameters neededParameters,long defaultValue);
    public void reInitialize(IServiceParameters neededParameters);
    public IServiceTask toQuery(IServiceParameters neededParameters);
}

package backuptype

typealias TriggerWay = trigger.TriggerWay
